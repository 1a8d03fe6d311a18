package com.gs.android.base.utils;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks registered under a key by one part of the SDK and called by another.
 */
public class GlobalCallbackManager {
    private static final GlobalCallbackManager INSTANCE = new GlobalCallbackManager();
    private final Map<String, DataCallback> callbacks = new ConcurrentHashMap<>();
    private final Callback callback = new Callback();

    public interface DataCallback {
        void callback(Bundle bundle);
    }

    public static GlobalCallbackManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(String key, DataCallback dataCallback) {
        callbacks.put(key, dataCallback);
    }

    public void removeCallback(String key) {
        callbacks.remove(key);
    }

    public Callback getCallback() {
        return callback;
    }

    public class Callback {
        /**
         * Hands the bundle to the callback registered under key; nothing happens when there is none.
         */
        public void callback(String key, Bundle bundle) {
            DataCallback dataCallback = callbacks.get(key);
            if (dataCallback != null) {
                dataCallback.callback(bundle);
            }
        }
    }
}
