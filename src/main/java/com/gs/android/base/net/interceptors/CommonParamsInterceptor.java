/*
 * An OkHttp interceptor that builds a fresh map of GameModel values for each request. It merges
 * that map into a GET's query, or into a rebuilt form body after the form's own fields.
 */
package com.gs.android.base.net.interceptors;

import com.gs.android.base.config.GameModel;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共参数。Adds the game's identity to every request: to the form of a form POST, to the query
 * of a GET. A parameter the request already carries keeps its own value; unset values are left
 * out. Other bodies (JSON, files) go as they are.
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Built per request, so it reflects GameModel as it is now, and the removals below touch
        // only this copy.
        Map<String, String> common = commonParams();
        if ("GET".equals(request.method())) {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> entry : common.entrySet()) {
                // A key already in the query, even with an empty value, keeps the caller's value.
                if (request.url().queryParameter(entry.getKey()) == null) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.size(); i++) {
                // Copied still encoded so existing values are not encoded twice.
                body.addEncoded(form.encodedName(i), form.encodedValue(i));
                // Removed by decoded name, so a common key the form already has is not added
                // again.
                common.remove(form.name(i));
            }
            for (Map.Entry<String, String> entry : common.entrySet()) {
                // add encodes, unlike the addEncoded copy above.
                body.add(entry.getKey(), entry.getValue());
            }
            // The original method is kept, so a form on any non-GET method is extended the same
            // way.
            return chain.proceed(request.newBuilder().method(request.method(), body.build()).build());
        }
        // Requests that have a body other than a form, or no body, go unchanged.
        return chain.proceed(request);
    }

    private Map<String, String> commonParams() {
        // Insertion order fixes the order in which the common parameters are appended.
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "merchant_id", GameModel.getMerchantId());
        put(params, "app_id", GameModel.getAppId());
        put(params, "server_id", GameModel.getServerId());
        put(params, "channel_id", GameModel.getChannelId());
        put(params, "udid", GameModel.getUdid());
        put(params, "lang", GameModel.getLang());
        return params;
    }

    private void put(Map<String, String> params, String key, String value) {
        // Only null is skipped: an empty string is still sent.
        if (value != null) {
            params.put(key, value);
        }
    }
}
