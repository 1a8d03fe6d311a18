/*
 * init keeps the game's identity in static fields that buildBody reads; both are synchronized on
 * the class, so one body never mixes two init calls. getLocationInfo builds the body on the
 * caller's thread, then a new thread posts it to the hosts in order. The first 2xx reply goes to
 * onSuccess; if no host gives one, onFailure gets the last status and message. Either callback
 * runs once, on the main thread.
 */
package com.base.commonlib.bridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.base.commonlib.buvid.DigestUtils;
import com.base.commonlib.io.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the backend where the player is. init keeps the game's identity; getLocationInfo posts it
 * (app_id, sdk_type, sdk_ver, ts and sign = md5 of those four as a query string plus the app
 * key) to each host's path in turn until one answers with HTTP 2xx.
 */
public class LocationBridge {

    /**
     * Applies to both connecting and reading, for each host.
     */
    private static final int TIMEOUT_MS = 10000;

    private static String sAppId = "";
    private static String sAppKey = "";
    private static String sSdkType = "";
    private static String sSdkVersion = "";

    public static synchronized void init(Activity activity, String appId, String appKey, String sdkType,
                                         String sdkVersion) {
        // Nulls become empty strings so the body never carries the text null.
        sAppId = appId == null ? "" : appId;
        sAppKey = appKey == null ? "" : appKey;
        sSdkType = sdkType == null ? "" : sdkType;
        sSdkVersion = sdkVersion == null ? "" : sdkVersion;
    }

    public static void getLocationInfo(Activity activity, final String[] hosts, final String path,
                                       final LocationManagerCallback callback) {
        // Without a callback nothing is sent, since nobody would get the answer.
        if (callback == null) {
            return;
        }
        // Built once, so every host gets the same ts and sign.
        final String body = buildBody();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These stay -1 and "no host" when hosts is null or empty.
                int code = -1;
                String message = "no host";
                if (hosts != null) {
                    for (String host : hosts) {
                        HttpURLConnection connection = null;
                        try {
                            // No separator is added between host and path.
                            connection = (HttpURLConnection) new URL(host + path).openConnection();
                            connection.setConnectTimeout(TIMEOUT_MS);
                            connection.setReadTimeout(TIMEOUT_MS);
                            connection.setRequestMethod("POST");
                            connection.setDoOutput(true);
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            OutputStream out = connection.getOutputStream();
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                            // The body is written in full before getResponseCode waits for the
                            // reply.
                            IOUtil.close(out);
                            code = connection.getResponseCode();
                            if (code >= 200 && code < 300) {
                                final String result = read(connection.getInputStream());
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(result);
                                    }
                                });
                                // Returning skips the other hosts and the failure callback;
                                // finally still disconnects.
                                return;
                            }
                            // code keeps the last status any host returned, even if a later host
                            // then fails with an exception.
                            message = "http " + code;
                        } catch (Exception e) {
                            // A null exception message becomes the text "null".
                            message = String.valueOf(e.getMessage());
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                }
                final int failCode = code;
                final String failMessage = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(failCode, failMessage);
                    }
                });
            }
        }, "gsc-location").start();
    }

    private static synchronized String buildBody() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", sAppId);
        params.put("sdk_type", sSdkType);
        params.put("sdk_ver", sSdkVersion);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Values go into the signed text raw and in insertion order, e.g.
            // app_id=1&sdk_type=a&sdk_ver=2&ts=5.
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key follows the last value with no separator and is never sent itself.
        String sign = DigestUtils.md5(query + sAppKey);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Only the body carries values encoded with Uri.encode; each pair ends with &, so sign
            // follows directly.
            body.append(entry.getKey()).append('=').append(Uri.encode(entry.getValue())).append('&');
        }
        return body.append("sign=").append(sign).toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed even if reading throws; the caller's finally disconnects the
            // connection.
            IOUtil.close(in);
        }
    }
}
