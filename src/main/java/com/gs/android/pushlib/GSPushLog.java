/*
 * Sends push-library log lines of five levels through one replaceable static delegate. Each level
 * method reads the delegate once, then either passes the tag and message to it unchanged or writes
 * them to android.util.Log. setLogDelegate can be called at any time and from any thread, and
 * passing null sends all later output back to android.util.Log.
 */
package com.gs.android.pushlib;

import android.util.Log;

/**
 * Log of the push library. Lines go to the delegate set by GSPushConfig.Builder, or to
 * android.util.Log while none is set.
 */
public class GSPushLog {

    public interface Delegate {
        void d(String tag, String msg);

        void e(String tag, String msg);

        void i(String tag, String msg);

        void v(String tag, String msg);

        void w(String tag, String msg);
    }

    /**
     * volatile, so a delegate set on one thread is seen by log calls made on other threads.
     */
    private static volatile Delegate delegate;

    public static void setLogDelegate(Delegate logDelegate) {
        delegate = logDelegate;
    }

    public static void d(String tag, String msg) {
        // Read into a local once, so a concurrent setLogDelegate(null) between the null check and
        // the call cannot cause a NullPointerException; every level method below does the same.
        Delegate current = delegate;
        if (current != null) {
            current.d(tag, msg);
        } else {
            // The delegate gets msg as given, possibly null; on this path String.valueOf turns a
            // null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Delegate current = delegate;
        if (current != null) {
            current.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Delegate current = delegate;
        if (current != null) {
            current.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        Delegate current = delegate;
        if (current != null) {
            current.v(tag, msg);
        } else {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Delegate current = delegate;
        if (current != null) {
            current.w(tag, msg);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
