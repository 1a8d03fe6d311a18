/*
 * Static helpers for the request classes: query and form encoding of parameter maps, header
 * copying, host checks, the 2xx test and main-thread dispatch. Null parameter values become empty
 * strings in both the query and the form body.
 */
package com.http.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * 网络请求工具
 */
public class HttpUtils {

    /**
     * 参数按URL编码追加到地址后，null值记为空串
     */
    public static String appendUrlParams(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        boolean first = url.indexOf('?') < 0;
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            builder.append(first ? '?' : '&');
            first = false;
            builder.append(encode(entry.getKey())).append('=').append(encode(valueOf(entry.getValue())));
        }
        return builder.toString();
    }

    public static okhttp3.Request.Builder appendHeaders(okhttp3.Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with a null name or value are skipped, and header replaces any earlier
                // value of the same name.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }

    /**
     * 表单请求体。alreadyEncoded为true时参数已是URL编码，原样发送
     */
    public static RequestBody generateRequestBody(Map<String, ?> params, boolean alreadyEncoded) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (alreadyEncoded) {
                    builder.addEncoded(entry.getKey(), valueOf(entry.getValue()));
                } else {
                    builder.add(entry.getKey(), valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    /**
     * @return 地址可用时返回null，否则返回错误说明
     */
    public static String checkUrl(String host) {
        if (TextUtils.isEmpty(host)) {
            return "host is empty";
        }
        // HttpUrl.parse returns null for anything that is not an absolute http or https URL.
        if (HttpUrl.parse(host) == null) {
            return "host is not a valid http(s) url: " + host;
        }
        return null;
    }

    public static boolean httpOk(int code) {
        return code >= 200 && code < 300;
    }

    /**
     * 已在主线程时直接执行，否则投递到主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        // Because of the direct run, a caller on the main thread sees the runnable finish before
        // this returns, while others see it run later in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset in Java, so in practice this fallback is never taken.
            return value;
        }
    }
}
