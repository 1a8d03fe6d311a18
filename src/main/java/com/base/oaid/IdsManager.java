package com.base.oaid;

import android.content.Context;

/**
 * Reads the device's OAID through the MSA identifier SDK. That SDK is not part of this build, so
 * every request answers that no OAID is available.
 */
public class IdsManager {
    public static final int CODE_NOT_SUPPORTED = 1008612;
    private static IdsManager INSTANCE;

    private IdsManager() {
    }

    public static synchronized IdsManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new IdsManager();
        }
        return INSTANCE;
    }

    public void init() {
    }

    public void getIds(Context context, OaidCallback callback) {
        long start = System.currentTimeMillis();
        callback.onResult(CODE_NOT_SUPPORTED, "identifier SDK not available", "", System.currentTimeMillis() - start);
    }
}
