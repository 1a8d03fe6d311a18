package com.base.trackingdata.storage.database;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event as it is stored and uploaded. trackDetail and deviceInfo are JSON objects in string
 * form. id is the row id once stored (0 before); isWrite tells that the bean came from the store.
 */
public class BaseBean {
    public long id;
    public String logid;
    public String trackDetail;
    public String eventId;
    public String pageName;
    public String logType;
    public String user_id;
    public String deviceInfo;
    public String logLevel;
    public String trace_id;
    public String server_id;
    public String game_id;
    public String sdk_ver;
    public String app_id;
    public String model_name;
    public boolean is_focus;
    public int trackSn;
    public long logTime;
    public boolean Uploaded;
    public boolean isWrite;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setTrackDetail(String trackDetail) {
        this.trackDetail = trackDetail;
    }

    /**
     * The upload form of the bean; the detail and device JSON are nested as objects.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("logid", logid);
        json.put("event_id", eventId);
        json.put("page_name", pageName);
        json.put("model_name", model_name);
        json.put("log_type", logType);
        json.put("log_level", logLevel);
        json.put("user_id", user_id);
        json.put("trace_id", trace_id);
        json.put("server_id", server_id);
        json.put("game_id", game_id);
        json.put("sdk_ver", sdk_ver);
        json.put("app_id", app_id);
        json.put("is_focus", is_focus);
        json.put("track_sn", trackSn);
        json.put("log_time", logTime);
        json.put("track_detail", trackDetail == null ? new JSONObject() : new JSONObject(trackDetail));
        json.put("device_info", deviceInfo == null ? new JSONObject() : new JSONObject(deviceInfo));
        return json;
    }
}
