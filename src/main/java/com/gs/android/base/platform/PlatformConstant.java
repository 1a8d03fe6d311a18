package com.gs.android.base.platform;

/**
 * Constants shared by every platform.
 */
public class PlatformConstant {

    private static final String SDK_VERSION = "4.2.3";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
