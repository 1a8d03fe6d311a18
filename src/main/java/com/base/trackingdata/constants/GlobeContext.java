/*
 * Holds one process-wide Context, stored by setGlobeContext and read back by getGlobeContext; null
 * until first set.
 */
package com.base.trackingdata.constants;

import android.content.Context;

public class GlobeContext {
    private static Context globeContext;

    public static void setGlobeContext(Context context) {
        globeContext = context;
    }

    public static Context getGlobeContext() {
        return globeContext;
    }
}
