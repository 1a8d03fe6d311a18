package com.base.trackingdata.model;

import java.util.Map;

/**
 * One event as Track records it, before TrackActions turns it into a stored BaseBean.
 */
public class TrackModel {
    private boolean force;
    private String event_id;
    private Map<String, String> extension;
    private String page_name;
    private String model_name;
    private String trackType;
    private String logLevel;
    private Map<String, String> commonDeviceInfo;
    private long logTime;
    private String title;
    private String url;

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public Map<String, String> getCommonDeviceInfo() {
        return commonDeviceInfo;
    }

    public void setCommonDeviceInfo(Map<String, String> commonDeviceInfo) {
        this.commonDeviceInfo = commonDeviceInfo;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
