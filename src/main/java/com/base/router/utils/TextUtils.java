package com.base.router.utils;

public class TextUtils {

    /**
     * True for null and for a sequence of length 0, as android.text.TextUtils.isEmpty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
