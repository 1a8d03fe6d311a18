package com.gs.android.base.utils;

import java.lang.reflect.Method;

public class MiscHelper {

    /**
     * The system property's value, or "" when it is not set or can't be read.
     */
    public static String getprop(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
