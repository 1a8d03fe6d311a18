/*
 * load(url) gives a Request that collects options and then starts through fetch or into. Each of
 * these wraps the outcome in a Delivery. start answers from the LRU cache or runs download on a
 * three-thread pool, caches the bitmap, and hands the result over through runOnMain. viewRequests
 * keeps the latest Request for each ImageView so that a slower earlier load cannot overwrite a
 * newer one; Target loads have no such guard. The singleton's client, pool and cache are shared by
 * all requests.
 */
package com.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads an image URL over HTTP into a Bitmap on a worker thread and hands it over on the main
 * thread. Decoded bitmaps are kept in memory, keyed by URL and size, so a second load of the same
 * image is answered at once.
 */
public class ImageLoader {

    /**
     * MEMORY when start found the bitmap in the cache, NETWORK after a download; only Target
     * callers receive it.
     */
    public enum LoadedFrom {
        MEMORY,
        NETWORK
    }

    /**
     * Volatile together with the double null check in getInstance, so only one loader is ever
     * built.
     */
    private static volatile ImageLoader instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * At most three downloads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memoryCache;
    /** The last request made for each ImageView; an older one that finishes later is dropped. */
    private final Map<ImageView, Request> viewRequests = new WeakHashMap<>();

    private ImageLoader(Context context) {
        // Only the first caller's context is used; later getInstance calls ignore theirs.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The budget is one eighth of the maximum heap, in KB; for example a 256 MB heap gives
        // 262144 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in KB to match the budget, with at least 1 so tiny bitmaps still count;
                // a 100x100 ARGB_8888 bitmap is 40000 bytes, which is 39 KB.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;
        /**
         * Zero means no resize; both values are also part of the cache key.
         */
        private int width;
        private int height;
        private int placeHolderId;
        private int errorHolderId;

        Request(String url) {
            this.url = url;
        }

        /**
         * Scaling happens in download only when both values are above zero.
         */
        public Request resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Request placeHolder(int resId) {
            this.placeHolderId = resId;
            return this;
        }

        public Request errorHolder(int resId) {
            this.errorHolderId = resId;
            return this;
        }

        /** Loads into the memory cache only. */
        public void fetch() {
            fetch(null);
        }

        public void fetch(final Callback callback) {
            start(new Delivery() {
                @Override
                public void loaded(Bitmap bitmap, LoadedFrom from) {
                    if (callback != null) {
                        callback.onSuccess(bitmap);
                    }
                }

                @Override
                public void failed(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        }

        public void into(ImageView imageView) {
            into(imageView, null);
        }

        public void into(final ImageView imageView, final Callback callback) {
            // Registered before start, so a cache hit delivered at once still passes isCurrent.
            synchronized (viewRequests) {
                viewRequests.put(imageView, this);
            }
            // The placeholder goes in first; a cache hit on the main thread replaces it before
            // into returns.
            Drawable placeHolder = drawable(placeHolderId);
            if (placeHolder != null) {
                imageView.setImageDrawable(placeHolder);
            }
            start(new Delivery() {
                @Override
                public void loaded(Bitmap bitmap, LoadedFrom from) {
                    // A newer request has claimed this view, so this result is dropped and the
                    // callback is not called.
                    if (!isCurrent(imageView)) {
                        return;
                    }
                    imageView.setImageBitmap(bitmap);
                    if (callback != null) {
                        callback.onSuccess(bitmap);
                    }
                }

                @Override
                public void failed(Exception e) {
                    if (!isCurrent(imageView)) {
                        return;
                    }
                    Drawable error = drawable(errorHolderId);
                    if (error != null) {
                        imageView.setImageDrawable(error);
                    }
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        }

        public void into(final Target target) {
            // The Target always gets onPrepareLoad, with null when no placeholder id was set.
            target.onPrepareLoad(drawable(placeHolderId));
            start(new Delivery() {
                @Override
                public void loaded(Bitmap bitmap, LoadedFrom from) {
                    target.onBitmapLoaded(bitmap, from);
                }

                @Override
                public void failed(Exception e) {
                    target.onBitmapFailed(e, drawable(errorHolderId));
                }
            });
        }

        private boolean isCurrent(ImageView imageView) {
            synchronized (viewRequests) {
                return viewRequests.get(imageView) == this;
            }
        }

        private Drawable drawable(int resId) {
            // A resource id of 0 means none was set, and gives null.
            return resId != 0 ? context.getResources().getDrawable(resId) : null;
        }

        /**
         * Sized and unsized loads are cached apart; url "u" resized to 100x50 gives "u|100x50",
         * and unsized gives "u|0x0".
         */
        private String key() {
            return url + "|" + width + "x" + height;
        }

        /**
         * A cached bitmap is delivered at once; otherwise the download and decode run on a worker
         * and the result is posted to the main thread.
         */
        private void start(final Delivery delivery) {
            // An empty url still fails through deliverFailure, so the callback runs on the main
            // thread like any other failure.
            if (TextUtils.isEmpty(url)) {
                deliverFailure(delivery, new IllegalArgumentException("image url is empty"));
                return;
            }
            // On a hit, delivery runs inline when called on the main thread; otherwise it is
            // posted there.
            Bitmap cached = memoryCache.get(key());
            if (cached != null) {
                deliverSuccess(delivery, cached, LoadedFrom.MEMORY);
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = download();
                        // Cached before delivery, so a request started afterwards hits the cache;
                        // two identical requests running at the same time both download.
                        memoryCache.put(key(), bitmap);
                        deliverSuccess(delivery, bitmap, LoadedFrom.NETWORK);
                    } catch (Exception e) {
                        // Any exception from the download, HTTP and decode failures included, is
                        // delivered as failed.
                        deliverFailure(delivery, e);
                    }
                }
            });
        }

        private Bitmap download() throws IOException {
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).get().build();
            // try-with-resources closes the response, and with it the body, on every path.
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body is turned into an IOException that carries
                // the status code.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                byte[] bytes = body.bytes();
                // decodeByteArray returns null for bytes that are not an image, and that case is
                // turned into an exception.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                // The bitmap is stretched to the exact size without keeping its aspect ratio; for
                // example 400x300 with resize(200, 100) becomes 200x100.
                if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                return bitmap;
            }
        }
    }

    /**
     * Joins the public fetch and into variants to the shared start path.
     */
    private interface Delivery {
        void loaded(Bitmap bitmap, LoadedFrom from);

        void failed(Exception e);
    }

    private void deliverSuccess(final Delivery delivery, final Bitmap bitmap, final LoadedFrom from) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                delivery.loaded(bitmap, from);
            }
        });
    }

    private void deliverFailure(final Delivery delivery, final Exception e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                delivery.failed(e);
            }
        });
    }

    /**
     * Runs the task inline when already on the main thread, so a callback can run before into or
     * fetch returns.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
