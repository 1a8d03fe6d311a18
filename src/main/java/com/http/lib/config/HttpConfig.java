/*
 * Holds one process-wide OkHttpClient behind a lock: the Builder assembles a client from timeouts,
 * cookie store, interceptors and event listener, build() wraps it, and
 * HttpClientUtils.setHttpClient installs it through setInstance. Until something is installed,
 * getInstance makes a plain OkHttpClient on first use. build() also writes the static probePath,
 * so the last built config decides it.
 */
package com.http.lib.config;

import android.content.Context;
import android.util.Log;

import com.http.lib.cookie.store.MemoryCookieStore;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络配置，持有全局的OkHttpClient
 */
public class HttpConfig {

    private static final String TAG = "HttpConfig";

    /**
     * 线路探测路径，ProbeRequest未指定路径时使用
     */
    public static String probePath;

    private static HttpConfig sInstance;

    private final OkHttpClient mHttpClient;

    private HttpConfig(OkHttpClient httpClient) {
        mHttpClient = httpClient;
    }

    /**
     * 未经HttpClientUtils配置时使用默认的OkHttpClient
     */
    public static synchronized HttpConfig getInstance() {
        // Synchronized so two first callers can't create two clients; after setInstance(null) the
        // next call creates a default one again.
        if (sInstance == null) {
            sInstance = new HttpConfig(new OkHttpClient());
        }
        return sInstance;
    }

    public static synchronized void setInstance(HttpConfig config) {
        sInstance = config;
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    public static class Builder {

        private final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        /**
         * Stays null unless set, and build() copies it even then, so a later build without a path
         * clears the shared one.
         */
        private String mProbePath;

        public Builder(Context context) {
        }

        public Builder setProbePath(String probePath) {
            mProbePath = probePath;
            return this;
        }

        public Builder setCookieStore(MemoryCookieStore cookieStore) {
            mBuilder.cookieJar(cookieStore);
            return this;
        }

        /**
         * @param timeout 秒
         */
        public Builder setConnectTimeout(int timeout) {
            // 0 means no timeout in OkHttp; timeouts never set keep OkHttp's defaults.
            mBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
            return this;
        }

        /**
         * @param timeout 秒
         */
        public Builder setReadTimeout(int timeout) {
            mBuilder.readTimeout(timeout, TimeUnit.SECONDS);
            return this;
        }

        /**
         * @param timeout 秒
         */
        public Builder setWriteTimeout(int timeout) {
            mBuilder.writeTimeout(timeout, TimeUnit.SECONDS);
            return this;
        }

        /**
         * 打开后每个请求的方法、地址和状态码写入日志
         */
        public Builder setDebug(boolean debug) {
            // false adds nothing and does not take off a logger added by an earlier call.
            if (debug) {
                mBuilder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        okhttp3.Request request = chain.request();
                        Response response = chain.proceed(request);
                        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
                        return response;
                    }
                });
            }
            return this;
        }

        /**
         * 连接失败时是否重试
         */
        public Builder setRetry(boolean retry) {
            mBuilder.retryOnConnectionFailure(retry);
            return this;
        }

        public Builder setFactory(EventListener.Factory factory) {
            mBuilder.eventListenerFactory(factory);
            return this;
        }

        public Builder setInterceptors(Interceptor[] interceptors) {
            // Added in array order after any debug logger already added; a null array throws.
            for (Interceptor interceptor : interceptors) {
                mBuilder.addInterceptor(interceptor);
            }
            return this;
        }

        public HttpConfig build() {
            HttpConfig.probePath = mProbePath;
            return new HttpConfig(mBuilder.build());
        }
    }
}
