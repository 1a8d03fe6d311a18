package com.gs.android.pushlib;

import java.util.List;

/**
 * Who and where the device token is registered for: the values sent with it and the server that
 * receives it (each host + getPostPath()).
 */
public interface IGSPushParams {

    String getMid();

    String getGameId();

    String getUserId();

    List<String> getHost();

    String getPostPath();

    String getLanguage();

    String getClientType();

    String getTimezone();
}
