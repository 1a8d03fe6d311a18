package com.base.trackingdata.dispather;

import com.base.trackingdata.http.StringCallback;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * The reporting calls of Track.
 */
public interface BaseAPI {

    void reportPageViewEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> extension);

    void reportSystemEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> extension);

    void reportPageViewH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, String title, String url, Map<String, String> extension);

    void reportFlutterPvEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> extension);

    void reportCustomEvent(String pageName, String modelName, String eventId, Map<String, String> extension, StringCallback callback);

    void reportCustomEvent(String pageName, String modelName, String eventId, Map<String, String> extension, int type, StringCallback callback);

    void reportProductEvent(String pageName, String eventId, Map<String, String> extension);

    void reportCustomEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> extension);

    void reportFlutterCustomEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> extension);

    void reportEvent(String eventId, Map<String, String> extension);

    void reportBIEvent(boolean isForce, String pageName, String eventId, Map<String, String> extension);

    void reportClickEvent(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeText, String logLevel, Map<String, String> extension);

    void reportFlutterClickEvent(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeName, String logLevel, Map<String, String> extension);

    void reportClickH5Event(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeText, String logLevel, Map<String, String> extension);

    void reportExposureEvent(boolean isForce, String parentNodeId, String currentNodeId, String identifier, String logLevel, Map<String, String> extension, long start, long end);

    void reportFlutterExposureEvent(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeTxt, String logLevel, Map<String, String> extension, long start, long end);

    void reportFlutterSystemEvent(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeTxt, String logLevel, Map<String, String> extension);

    void reportExposureH5Event(boolean isForce, String parentNodeId, String currentNodeId, String identifier, String logLevel, String title, String url, Map<String, String> extension, long start, long end);

    void trackLogin(String user_id);

    void trackLogin(String user_id, String openid);

    boolean isAutoTrackEnabled();

    void autoTrack(String eventName, JSONObject eventProperties);

    void reportNetwork(Request request, String url, String message);
}
