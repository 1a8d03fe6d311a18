// Stands in for the Google Play Licensing library (com.google.android.vending.licensing), which can't be had here.
package com.google.android.vending.licensing.util;

/** The stand-in checker writes no log lines: both calls do nothing. */
public class LvlLogUtils {

    public interface LvlLogCallback {
        void printLog(String tag, String log);
    }

    public static void openLog(boolean isOpen) {
    }

    public static void setLogCallback(LvlLogCallback logCallback) {
    }
}
