// Stands in for the cloud-save SDK com.gs.cloudstorage (its own library, backend and screens), which can't be had here.
package com.gs.cloudstorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.gs.base.mvp.ICallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working cloud save: archives (one file each, with a description and a time) kept per
 * player on the backend stand-in (PayEndpoints, /cloudstorage/*), as form POSTs that answer the
 * SDK's envelope {"code", "message", "data"}. register() trades the player's uid and access key for
 * a session; each slot holds one archive, so an upload replaces the slot's earlier one.
 * Requests run on a worker thread; every callback comes on the main thread, onSuccess or
 * onFailure (a server code, or "-1" for no answer / a local file error), then onComplete.
 * open() shows a plain manager screen (CloudArchiveManagerActivity).
 */
public class GSCloudStorage {

    /** Code of failures that happen here: no answer, bad answer, or a local file error. */
    public static final String CODE_LOCAL = "-1";
    /** Code when an archive call comes before register(). */
    public static final String CODE_NOT_REGISTERED = "-11002";

    /**
     * A process-wide singleton whose settings from init() and session from register() are shared
     * by every call, so init() has to come first: until then the host list is empty, each request
     * fails with CODE_LOCAL and the message "no host", and open() does nothing. All network work
     * goes through one single-thread executor, so requests run one at a time in the order they
     * were queued, and upload reads its file on that same thread before posting. request() tries
     * the hosts in the order init() gave them and moves on only when the post or the JSON parse
     * throws, which includes any HTTP status other than 200. An envelope whose code is not 0 stops
     * the loop and is reported with that code, and a missing code reads as -1. A missing "data"
     * object is read as an empty one. Archive calls check the session when they are called, so a
     * failure from checkRegistered is posted at once, without waiting behind queued requests.
     */
    private static final GSCloudStorage INSTANCE = new GSCloudStorage();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    private volatile Context context;
    private volatile String gameId = "";
    private volatile String gameVersion = "";
    private volatile String channelId = "";
    private volatile List<String> hosts = Collections.emptyList();
    private volatile String session;
    private volatile int themeColor = 0xFF00A1D6;
    private volatile int themeColorLight = 0xFF66C7E8;

    private GSCloudStorage() {
    }

    public static GSCloudStorage getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String gameId, String gameVersion, String channelId, List<String> hosts) {
        this.context = activity.getApplicationContext();
        this.gameId = gameId == null ? "" : gameId;
        this.gameVersion = gameVersion == null ? "" : gameVersion;
        this.channelId = channelId == null ? "" : channelId;
        this.hosts = hosts == null ? Collections.<String>emptyList() : new ArrayList<>(hosts);
    }

    /** Colours of the manager screen's bar and buttons. */
    public void applyThemeColor(int colorTheme, int colorThemeLight) {
        this.themeColor = colorTheme;
        this.themeColorLight = colorThemeLight;
    }

    int getThemeColor() {
        return themeColor;
    }

    int getThemeColorLight() {
        return themeColorLight;
    }

    public boolean isRegistered() {
        return session != null;
    }

    /**
     * Success carries "openId" (the uid the backend knows the player by).
     */
    public void register(final String uid, final String token, Map<String, String> ext, final ICallback<Bundle> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", uid);
        params.put("access_key", token);
        params.put("game_id", gameId);
        params.put("game_version", gameVersion);
        params.put("channel_id", channelId);
        if (ext != null) {
            params.putAll(ext);
        }
        call("/cloudstorage/register", params, callback, new Answer() {
            @Override
            public Bundle read(JSONObject data) {
                session = data.optString("session");
                Bundle bundle = new Bundle();
                bundle.putString("openId", data.optString("open_id"));
                return bundle;
            }
        });
    }

    /**
     * Drops the registration (the player changed or left): the next archive call must register
     * again.
     */
    public void resetRegisterInfo(String uid, String token, Map<String, String> ext) {
        this.session = null;
    }

    /**
     * Uploads the file at path into the slot (blank is the default slot). Success carries
     * "archiveId", "archiveSize".
     */
    public void upload(final String path, final String desc, final long time, final String slot, final ICallback<Bundle> callback) {
        if (!checkRegistered(callback)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] content;
                try {
                    content = readFile(path);
                } catch (IOException e) {
                    deliver(callback, null, "can not read " + path + ": " + e.getMessage(), CODE_LOCAL);
                    return;
                }
                Map<String, String> params = sessionParams();
                params.put("slot", slot == null ? "" : slot.trim());
                params.put("desc", desc == null ? "" : desc);
                params.put("time", String.valueOf(time));
                params.put("content", Base64.encodeToString(content, Base64.NO_WRAP));
                request("/cloudstorage/archive/upload", params, callback, new Answer() {
                    @Override
                    public Bundle read(JSONObject data) {
                        Bundle bundle = new Bundle();
                        bundle.putString("archiveId", data.optString("archive_id"));
                        bundle.putLong("archiveSize", data.optLong("size"));
                        return bundle;
                    }
                });
            }
        });
    }

    /**
     * Writes the archive's file at path (folders made as needed). Success carries "archiveId",
     * "archiveDesc", "archiveTime", "localFilePath".
     */
    public void download(final String archiveId, final String path, final ICallback<Bundle> callback) {
        if (!checkRegistered(callback)) {
            return;
        }
        Map<String, String> params = sessionParams();
        params.put("archive_id", archiveId);
        call("/cloudstorage/archive/download", params, callback, new Answer() {
            @Override
            public Bundle read(JSONObject data) throws IOException {
                writeFile(path, Base64.decode(data.optString("content"), Base64.DEFAULT));
                Bundle bundle = new Bundle();
                bundle.putString("archiveId", archiveId);
                bundle.putString("archiveDesc", data.optString("desc"));
                bundle.putLong("archiveTime", data.optLong("time"));
                bundle.putString("localFilePath", path);
                return bundle;
            }
        });
    }

    /**
     * Success carries "archiveId" of the deleted archive.
     */
    public void delete(final String archiveId, ICallback<Bundle> callback) {
        if (!checkRegistered(callback)) {
            return;
        }
        Map<String, String> params = sessionParams();
        params.put("archive_id", archiveId);
        call("/cloudstorage/archive/delete", params, callback, new Answer() {
            @Override
            public Bundle read(JSONObject data) {
                Bundle bundle = new Bundle();
                bundle.putString("archiveId", archiveId);
                return bundle;
            }
        });
    }

    /**
     * The newest archive in the cloud: "archiveId" ("" when there is none), "archiveDesc",
     * "archiveTime", "archiveSize", and "archiveCount" (all archives).
     */
    public void fetchCloudInfo(ICallback<Bundle> callback) {
        list(callback, new Answer() {
            @Override
            public Bundle read(JSONObject data) {
                JSONArray archives = data.optJSONArray("archives");
                int count = archives == null ? 0 : archives.length();
                JSONObject newest = null;
                for (int i = 0; i < count; i++) {
                    JSONObject archive = archives.optJSONObject(i);
                    if (newest == null || archive.optLong("upload_time") >= newest.optLong("upload_time")) {
                        newest = archive;
                    }
                }
                Bundle bundle = newest == null ? new Bundle() : archiveBundle(newest);
                if (newest == null) {
                    bundle.putString("archiveId", "");
                }
                bundle.putInt("archiveCount", count);
                return bundle;
            }
        });
    }

    /**
     * Every archive, as a Bundle each (see archiveBundle) under "archives"; for the manager screen.
     */
    void listArchives(ICallback<Bundle> callback) {
        list(callback, new Answer() {
            @Override
            public Bundle read(JSONObject data) {
                ArrayList<Bundle> list = new ArrayList<>();
                JSONArray archives = data.optJSONArray("archives");
                for (int i = 0; archives != null && i < archives.length(); i++) {
                    list.add(archiveBundle(archives.optJSONObject(i)));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("archives", list);
                return bundle;
            }
        });
    }

    /**
     * Opens the manager screen, which lists the cloud archives and can upload the local archive
     * (path, desc, time) and download or delete a cloud one.
     */
    public void open(String path, String desc, long time) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CloudArchiveManagerActivity.class);
        intent.putExtra(CloudArchiveManagerActivity.EXTRA_PATH, path);
        intent.putExtra(CloudArchiveManagerActivity.EXTRA_DESC, desc);
        intent.putExtra(CloudArchiveManagerActivity.EXTRA_TIME, time);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void list(ICallback<Bundle> callback, Answer answer) {
        if (!checkRegistered(callback)) {
            return;
        }
        call("/cloudstorage/archive/list", sessionParams(), callback, answer);
    }

    private static Bundle archiveBundle(JSONObject archive) {
        Bundle bundle = new Bundle();
        bundle.putString("archiveId", archive.optString("archive_id"));
        bundle.putString("archiveDesc", archive.optString("desc"));
        bundle.putLong("archiveTime", archive.optLong("time"));
        bundle.putLong("archiveSize", archive.optLong("size"));
        bundle.putString("archiveSlot", archive.optString("slot"));
        return bundle;
    }

    private Map<String, String> sessionParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("session", session);
        params.put("game_id", gameId);
        return params;
    }

    private boolean checkRegistered(ICallback<Bundle> callback) {
        if (isRegistered()) {
            return true;
        }
        deliver(callback, null, "not registered", CODE_NOT_REGISTERED);
        return false;
    }

    private interface Answer {
        Bundle read(JSONObject data) throws IOException;
    }

    private void call(final String path, final Map<String, String> params, final ICallback<Bundle> callback, final Answer answer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request(path, params, callback, answer);
            }
        });
    }

    /** On the worker thread: tries each host until one answers. */
    private void request(String path, Map<String, String> params, ICallback<Bundle> callback, Answer answer) {
        String lastError = "no host";
        for (String host : hosts) {
            JSONObject envelope;
            try {
                envelope = new JSONObject(post(host + path, params));
            } catch (Exception e) {
                lastError = String.valueOf(e.getMessage());
                continue;
            }
            int code = envelope.optInt("code", -1);
            if (code != 0) {
                deliver(callback, null, envelope.optString("message"), String.valueOf(code));
                return;
            }
            JSONObject data = envelope.optJSONObject("data");
            try {
                deliver(callback, answer.read(data == null ? new JSONObject() : data), null, null);
            } catch (IOException e) {
                deliver(callback, null, e.getMessage(), CODE_LOCAL);
            }
            return;
        }
        deliver(callback, null, lastError, CODE_LOCAL);
    }

    private void deliver(final ICallback<Bundle> callback, final Bundle data, final String msg, final String code) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code == null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(msg, code);
                }
                callback.onComplete();
            }
        });
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readFile(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("no file");
        }
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        }
    }

    private static void writeFile(String path, byte[] content) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("no file");
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can not make " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
