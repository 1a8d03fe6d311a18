package com.base.trackingdata.config;

import android.text.TextUtils;

import com.base.trackingdata.storage.presistent.RemoteSDKConfig;
import com.google.gson.Gson;

/**
 * Reads and writes the TrackConfig kept as JSON in RemoteSDKConfig.
 */
public class TrackConfigHelper {
    private static final Gson GSON = new Gson();

    /**
     * An empty or unreadable string gives the default config.
     */
    public static TrackConfig toJsonConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return new TrackConfig();
        }
        try {
            TrackConfig config = GSON.fromJson(json, TrackConfig.class);
            return config == null ? new TrackConfig() : config;
        } catch (Exception e) {
            return new TrackConfig();
        }
    }

    /**
     * A copy whose numeric values the config service left empty or wrong hold the defaults, so it
     * can be stored and used as it is.
     */
    public static TrackConfig getRemoteTrackConfig(TrackConfig remote) {
        TrackConfig config = toJsonConfig(GSON.toJson(remote));
        config.setBatch_count(String.valueOf(remote.getBatchCount()));
        config.setInterval(String.valueOf(remote.getInterval()));
        config.setLocal_max_count(String.valueOf(remote.getLocalMaxCount()));
        return config;
    }

    public static void updateLocalConfig(TrackConfig config, RemoteSDKConfig remoteSDKConfig) {
        remoteSDKConfig.commit(GSON.toJson(config));
    }
}
