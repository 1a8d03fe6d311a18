package com.calvalio.base.sm;

import android.app.Application;

/**
 * Starts the touch-event collection once per process, however many windows ask for it.
 */
public class GscDeviceEventManager {

    private static boolean initialized;

    public static synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        TsHelper.init();
    }
}
