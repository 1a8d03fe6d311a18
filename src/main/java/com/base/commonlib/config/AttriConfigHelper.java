package com.base.commonlib.config;

/**
 * SDK version and game id reported with the device attributes ("sdk_ver", "app_id").
 */
public class AttriConfigHelper {

    public static String mSdkVersion;

    public static String mGameId;
}
