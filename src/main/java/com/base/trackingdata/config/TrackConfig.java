package com.base.trackingdata.config;

/**
 * Upload settings, kept as the strings the config service sends. batch_count is the most events
 * one upload carries (and the number of waiting events that starts an upload), interval the
 * seconds between uploads of what is waiting, local_max_count the most events kept on the device.
 */
public class TrackConfig {
    static final int DEFAULT_BATCH_COUNT = 20;
    static final int DEFAULT_INTERVAL = 10;
    static final int DEFAULT_LOCAL_MAX_COUNT = 1000;

    private String batch_count = String.valueOf(DEFAULT_BATCH_COUNT);
    private String cache_threshold = "";
    private String interval = String.valueOf(DEFAULT_INTERVAL);
    private String local_factor = "";
    private String log_enable = "";
    private String log_stale = "";
    private String local_max_count = String.valueOf(DEFAULT_LOCAL_MAX_COUNT);
    private String wifi_only = "";
    private String log_level = "";
    private String maxinterval = "";

    public void setBatch_count(String batch_count) {
        this.batch_count = batch_count;
    }

    public void setCache_threshold(String cache_threshold) {
        this.cache_threshold = cache_threshold;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setLocal_factor(String local_factor) {
        this.local_factor = local_factor;
    }

    public void setLog_enable(String log_enable) {
        this.log_enable = log_enable;
    }

    public void setLog_stale(String log_stale) {
        this.log_stale = log_stale;
    }

    public void setLocal_max_count(String local_max_count) {
        this.local_max_count = local_max_count;
    }

    public void setWifi_only(String wifi_only) {
        this.wifi_only = wifi_only;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    public void setMaxinterval(String maxinterval) {
        this.maxinterval = maxinterval;
    }

    public int getBatchCount() {
        return positive(batch_count, DEFAULT_BATCH_COUNT);
    }

    public int getInterval() {
        return positive(interval, DEFAULT_INTERVAL);
    }

    public int getLocalMaxCount() {
        return positive(local_max_count, DEFAULT_LOCAL_MAX_COUNT);
    }

    /**
     * A missing, non-numeric or non-positive value gives the default.
     */
    private static int positive(String value, int def) {
        try {
            int v = Integer.parseInt(value);
            return v > 0 ? v : def;
        } catch (Exception e) {
            return def;
        }
    }
}
