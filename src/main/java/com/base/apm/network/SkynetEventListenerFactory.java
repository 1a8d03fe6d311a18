package com.base.apm.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Gives each OkHttp call a listener that times it and, when it ends or fails, hands it to the
 * started NetworkPlugin. With no plugin started the calls are not recorded.
 */
public class SkynetEventListenerFactory implements EventListener.Factory {

    @Override
    public EventListener create(Call call) {
        return new TraceListener();
    }

    private static class TraceListener extends EventListener {
        private long startMs;
        private int code;

        @Override
        public void callStart(Call call) {
            startMs = System.currentTimeMillis();
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            code = response.code();
        }

        @Override
        public void callEnd(Call call) {
            // A call that got an error status has still ended: it counts as failed.
            finish(call, code >= 200 && code < 400 ? null : "HTTP " + code);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            finish(call, ioe.getClass().getSimpleName() + ": " + ioe.getMessage());
        }

        private void finish(Call call, String error) {
            NetworkPlugin plugin = NetworkPlugin.active();
            if (plugin != null) {
                // The query is left out: it may carry keys and tokens.
                HttpUrl url = call.request().url();
                plugin.record(call.request().method(), url.scheme() + "://" + url.host() + url.encodedPath(), code,
                        System.currentTimeMillis() - startMs, error);
            }
        }
    }
}
