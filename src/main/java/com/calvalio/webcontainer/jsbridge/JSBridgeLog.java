/*
 * Wraps android.util.Log so that debug, error, info and warning messages are written only while
 * the JSBridge debug flag is on. The flag is read on every call, so changing it takes effect at
 * once.
 */
package com.calvalio.webcontainer.jsbridge;

import android.util.Log;

public class JSBridgeLog {
    public static void d(String tag, String msg) {
        if (JSBridge.INSTANCE.getDEBUG())
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (JSBridge.INSTANCE.getDEBUG())
            Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (JSBridge.INSTANCE.getDEBUG())
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (JSBridge.INSTANCE.getDEBUG())
            Log.w(tag, msg);
    }
}
