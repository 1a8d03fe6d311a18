package com.gs.android.base.net.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.gs.android.base.bussnessUtils.DialogUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.Map;

import okhttp3.Request;

/**
 * Reads the server's response envelope:
 * <pre>
 *     {"code": 0, "message": "ok", "data": {...}}
 * </pre>
 * code 0 is success: data (an object, a list, a string or absent) is turned into T with Gson and
 * handed to onRequestSuccess (null when absent). Any other code goes to onRequestFailed with the
 * code, the message and data as a map (null when data is not an object), e.g. 200007 with the
 * captcha challenge, 800011 with uid/access_key of a restorable account, -101 for an access key
 * that is no longer valid. A body that is not such an envelope, or data that does not fit T, is
 * reported as code -1 "data_error"; a request that got no answer as the http library's error code
 * and message. Both results arrive on the main thread.
 */
public abstract class SimpleHttpCallback<T> extends StringCallback {

    public static final int CODE_DATA_ERROR = -1;

    private static final Gson GSON = new Gson();

    private final Class<T> clazz;
    private final Activity activity;
    private final boolean showProgress;

    public SimpleHttpCallback(Class<T> clazz) {
        this(clazz, null, false);
    }

    /**
     * The progress dialog of the activity (DialogUtils) is closed when the request ends.
     */
    public SimpleHttpCallback(Class<T> clazz, Activity activity) {
        this(clazz, activity, false);
    }

    /**
     * @param showProgress true also shows the progress dialog while the request runs
     */
    public SimpleHttpCallback(Class<T> clazz, Activity activity, boolean showProgress) {
        this.clazz = clazz;
        this.activity = activity;
        this.showProgress = showProgress;
    }

    public abstract void onRequestSuccess(T data);

    public abstract void onRequestFailed(int code, String message, Map<String, Object> data);

    @Override
    public void onStart() {
        super.onStart();
        if (showProgress && activity != null && !activity.isFinishing()) {
            DialogUtils.getInstance().createProgress(activity);
        }
    }

    @Override
    public void onSuccess(Request request, String response) {
        super.onSuccess(request, response);
        int code;
        String message;
        JsonElement data;
        try {
            JsonObject envelope = JsonParser.parseString(response).getAsJsonObject();
            code = envelope.get("code").getAsInt();
            message = envelope.has("message") && !envelope.get("message").isJsonNull()
                    ? envelope.get("message").getAsString() : "";
            data = envelope.get("data");
        } catch (Exception e) {
            onRequestFailed(CODE_DATA_ERROR, "data_error", null);
            return;
        }
        if (code != 0) {
            Map<String, Object> extra = null;
            if (data != null && data.isJsonObject()) {
                extra = GSON.fromJson(data, new TypeToken<Map<String, Object>>() {
                }.getType());
            }
            onRequestFailed(code, message, extra);
            return;
        }
        T result;
        try {
            result = parse(data);
        } catch (Exception e) {
            onRequestFailed(CODE_DATA_ERROR, "data_error", null);
            return;
        }
        onRequestSuccess(result);
    }

    @Override
    public void onError(Request request, HttpException e) {
        super.onError(request, e);
        onRequestFailed(e.getErrorCode(), e.getMessage(), null);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (activity != null) {
            DialogUtils.getInstance().closeProgressDialog();
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (clazz == String.class) {
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        if (Map.class.isAssignableFrom(clazz)) {
            if (!data.isJsonObject()) {
                return null;
            }
            return GSON.fromJson(data, new TypeToken<Map<String, Object>>() {
            }.getType());
        }
        return GSON.fromJson(data, clazz);
    }
}
