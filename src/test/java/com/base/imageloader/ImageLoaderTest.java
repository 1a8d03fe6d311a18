/*
 * Tests ImageLoader against a loopback HTTP server that serves one generated PNG at /red.png and a
 * 404 for any other path, counting every request. One test loads and resizes the image into an
 * ImageView, then asks again through a Target and expects the memory cache to answer without a
 * second request. The other checks that the placeholder shows at once and that the error drawable
 * replaces it after the 404. awaitAnswer pumps the main looper until a callback writes into the
 * StringBuilder it is given.
 */
package com.base.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer server;
    /**
     * Counts every request, found or not; the memory test expects exactly one.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    @Before
    public void startServer() throws Exception {
        // An 8 by 4 solid red bitmap compressed losslessly to PNG, so a resize to 4 by 2 still
        // leaves every pixel red.
        Bitmap red = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/red.png");
            byte[] body = found ? image : new byte[0];
            // A length of -1 sends the 404 with no body, so writing the empty array adds nothing.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the callback has answered. */
    private void awaitAnswer(StringBuilder answer) throws InterruptedException {
        // Stops as soon as any callback has appended text, or after 500 rounds of 10 ms; callers
        // then assert on what was written.
        for (int i = 0; i < 500 && answer.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadsResizedBitmapIntoViewThenFromMemory() throws Exception {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final StringBuilder answer = new StringBuilder();
        final Bitmap[] got = new Bitmap[1];
        ImageLoader.getInstance(view.getContext()).load(base + "/red.png").resize(4, 2)
                .into(view, new Callback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        got[0] = bitmap;
                        answer.append("ok");
                    }

                    @Override
                    public void onError(Exception e) {
                        answer.append("error");
                    }
                });
        awaitAnswer(answer);
        assertEquals("ok", answer.toString());
        // The 4 by 2 resize halves the 8 by 4 source, so the width is 4.
        assertEquals(4, got[0].getWidth());
        assertEquals(0xFFFF0000, got[0].getPixel(1, 1));
        // Same instance, not just an equal one: the view shows the exact bitmap handed to
        // onSuccess.
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap() == got[0]);

        final ImageLoader.LoadedFrom[] from = new ImageLoader.LoadedFrom[1];
        ImageLoader.getInstance(view.getContext()).load(base + "/red.png").resize(4, 2).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
                from[0] = loadedFrom;
            }

            @Override
            public void onBitmapFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(android.graphics.drawable.Drawable placeHolderDrawable) {
            }
        });
        // Checked right after into returns, with no looper idling, so the memory hit must be
        // delivered synchronously.
        assertEquals(ImageLoader.LoadedFrom.MEMORY, from[0]);
        // One request in total: the second load never reached the server.
        assertEquals(1, hits.get());
    }

    @Test
    public void failedLoadShowsErrorDrawable() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final StringBuilder answer = new StringBuilder();
        ImageLoader.getInstance(view.getContext()).load(base + "/missing.png")
                .placeHolder(android.R.drawable.ic_menu_help)
                .errorHolder(android.R.drawable.ic_delete)
                .into(view, new Callback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        answer.append("ok");
                    }

                    @Override
                    public void onError(Exception e) {
                        answer.append("error:").append(e.getMessage());
                    }
                });
        // The placeholder is checked before any idling, since it must be set before the network
        // answers.
        assertEquals(android.R.drawable.ic_menu_help, shadowOf(view.getDrawable()).getCreatedFromResId());
        awaitAnswer(answer);
        // The error passed to onError must have a message beginning with HTTP 404.
        assertTrue(answer.toString(), answer.toString().startsWith("error:HTTP 404"));
        assertNotNull(view.getDrawable());
        assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
