/*
 * Singleton entry for building requests: a config set here becomes the shared HttpConfig, and
 * doGet or doPost each return a new request object.
 */
package com.http.lib;

import android.content.Context;

import com.http.lib.config.HttpConfig;
import com.http.lib.request.GetRequest;
import com.http.lib.request.PostRequest;
import com.http.lib.request.Request;

import java.util.List;

/**
 * 网络请求入口
 */
public class HttpClientUtils {

    private static final HttpClientUtils sInstance = new HttpClientUtils();

    private HttpClientUtils() {
    }

    public static HttpClientUtils getInstance() {
        return sInstance;
    }

    /**
     * Does nothing with the context; it and config() only return the instance so calls can be
     * chained.
     */
    public HttpClientUtils init(Context context) {
        return this;
    }

    public HttpClientUtils config() {
        return this;
    }

    /**
     * 之后的请求都使用该配置的OkHttpClient
     */
    public HttpClientUtils setHttpClient(HttpConfig config) {
        HttpConfig.setInstance(config);
        return this;
    }

    public static Request doGet(String host) {
        return new GetRequest(host);
    }

    /**
     * @param hosts 线路列表，请求失败时依次切换
     */
    public static Request doPost(List<String> hosts) {
        return new PostRequest(hosts);
    }
}
