package com.base.trackingdata.common;

/**
 * What the host app tells the tracker: whether to report, where to, and the game, user and device
 * values sent with each event.
 */
public interface TrackBaseInfoDelegate {

    boolean enableReport();

    String getAdid();

    String getBIConfigUrl();

    String getBIReportUrl();

    String getBdid();

    String getBrand();

    String getBuvid();

    String getChannelId();

    String getConfigUrl();

    String getGameId();

    String getGameOpenId();

    String getLogAppId();

    String getLogTopicId();

    String getMerchantId();

    String getModel();

    String getNetworkType();

    String getOSVersion();

    String getOneSdkVersion();

    String getOperator();

    String getProductId();

    String getReportUrl();

    String getSdkType();

    String getSdkVer();

    String getServerId();

    String getUdid();

    String getUid();
}
