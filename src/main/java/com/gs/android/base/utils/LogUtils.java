/*
 * Forwards each level to android.util.Log. Each message goes through String.valueOf, so a null
 * message logs as "null" instead of failing.
 */
package com.gs.android.base.utils;

import android.util.Log;

/**
 * The SDK's log. Messages without a tag go under "GameSDK".
 */
public class LogUtils {
    private static final String TAG = "GameSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * v and w have only tagged forms.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs msg with the current call stack.
     */
    public static void showStack(String tag, String msg) {
        // The Throwable is never thrown; Log prints its stack trace after the message, at debug
        // level.
        Log.d(tag, String.valueOf(msg), new Throwable("stack"));
    }
}
