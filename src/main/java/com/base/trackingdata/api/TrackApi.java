/*
 * Builds the query parameters for the tracking config request and passes them, with the url, to
 * HttpClientUtils.get; the reply or failure reaches the given StringCallback.
 */
package com.base.trackingdata.api;

import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.StringCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The tracking config service: a GET on the config url whose reply carries the config in "data".
 */
public class TrackApi {

    public static void getConfig(String url, String monitorDomain, String proid, String bundleId, String userId,
                                 String deviceId, String version, String timestamp, StringCallback callback) {
        // A new map on each call, so concurrent requests share no parameters; every value,
        // timestamp included, goes out as the caller's string unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("monitor_domain", monitorDomain);
        params.put("proid", proid);
        params.put("bundle_id", bundleId);
        params.put("user_id", userId);
        params.put("device_id", deviceId);
        params.put("version", version);
        params.put("timestamp", timestamp);
        HttpClientUtils.getInstance().get(url, params, callback);
    }
}
