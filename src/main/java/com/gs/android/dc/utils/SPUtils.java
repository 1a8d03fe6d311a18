package com.gs.android.dc.utils;

import android.content.Context;

/**
 * Typed values that data collection keeps, in the SDK's preferences
 * (com.base.commonlib.buvid.SPUtils).
 */
public class SPUtils {

    public static Object get(Context context, String key, Object def) {
        return com.base.commonlib.buvid.SPUtils.get(context, key, def);
    }

    public static void put(Context context, String key, Object value) {
        com.base.commonlib.buvid.SPUtils.put(context, key, value);
    }
}
