package com.base.trackingdata.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The tracker's own OkHttp client, apart from the SDK's, so tracking traffic is not traced or
 * given the SDK's common params. A reply outside 2xx counts as an error.
 */
public class HttpClientUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final HttpClientUtils INSTANCE = new HttpClientUtils();
    private OkHttpClient client;

    public static HttpClientUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
    }

    private synchronized OkHttpClient client() {
        init();
        return client;
    }

    /**
     * Posts the JSON body and waits for the reply body.
     */
    public String postJson(String url, String json) throws IOException {
        Response response = client().newCall(postRequest(url, json)).execute();
        try {
            return body(response);
        } finally {
            response.close();
        }
    }

    public void postJson(String url, String json, StringCallback callback) {
        enqueue(postRequest(url, json), callback);
    }

    /**
     * A GET with the params added to the url's query.
     */
    public void get(String url, Map<String, String> params, StringCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            if (callback != null) {
                callback.onError(new IOException("bad url " + url));
            }
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    private static Request postRequest(String url, String json) {
        return new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
    }

    private void enqueue(Request request, final StringCallback callback) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result;
                try {
                    result = body(response);
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                } finally {
                    response.close();
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private static String body(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        return response.body() == null ? "" : response.body().string();
    }
}
