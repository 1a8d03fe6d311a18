package com.gs.android.dc.api;

import android.content.Context;

import com.gs.android.dc.domain.model.DataUpModel;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Requests of the data collection: hot config (CDN), heartbeat config, heartbeat, line probe.
 */
public interface IAPI {

    void getCDNData(Context context);

    void getConfig(Context context, DataUpModel dataUpModel, APICallback callback);

    void heartBeat(DataUpModel dataUpModel);

    /**
     * HTTP status of the line probe of baseUrl. Blocking.
     */
    int sniff(OkHttpClient client, String baseUrl) throws IOException;
}
