package com.gs.android.base.utils;

/**
 * The "x" flag that login events carry to tracking. Nothing in the SDK sets it, so it is always
 * reported as "0".
 */
public class BolDohmUtils {

    public static String getX() {
        return "0";
    }
}
