/*
 * Passes debug and error messages to Android's Log, but only while the public isDebuggable switch
 * is on, which it isn't by default.
 */
package com.calvalio.networkprobe.utils;

import android.util.Log;

public class LogUtil {

    public static boolean isDebuggable = false;

    public static void d(String tag, String msg) {
        if (isDebuggable) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebuggable) {
            Log.e(tag, msg);
        }
    }
}
