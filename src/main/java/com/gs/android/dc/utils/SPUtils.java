package com.gs.android.dc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the preferences file of data collection; the type of the default (or of the
 * value put) chooses how a value is read and written: String, Integer, Long, Boolean or Float.
 */
public class SPUtils {

    private static final String FILE_NAME = "gs_dc_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or def when the key is absent or holds another type.
     */
    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = sp(context);
        try {
            if (def instanceof Integer) {
                return sp.getInt(key, (Integer) def);
            } else if (def instanceof Long) {
                return sp.getLong(key, (Long) def);
            } else if (def instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) def);
            } else if (def instanceof Float) {
                return sp.getFloat(key, (Float) def);
            } else {
                return sp.getString(key, def == null ? null : def.toString());
            }
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
