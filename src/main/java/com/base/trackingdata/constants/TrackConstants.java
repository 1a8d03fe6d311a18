package com.base.trackingdata.constants;

/**
 * Log app and topic ids sent with every upload; Track.init sets them from the delegate.
 */
public class TrackConstants {
    public static String APPID = "";
    public static String TOPICID = "";
}
