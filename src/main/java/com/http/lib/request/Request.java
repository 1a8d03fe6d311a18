/*
 * Base for asynchronous OkHttp requests that fail over across a list of hosts. execute posts
 * onStart and calls send, which checks the current host, builds the request through the subclass
 * and enqueues it. Any failure goes to onFailed, which moves to the next host and calls send
 * again, or reports the error once the list is used up. mHostIndex and mHost advance in place and
 * are never reset, so an instance walks its host list only once.
 */
package com.http.lib.request;

import com.http.lib.callback.StringCallback;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.model.HttpMethod;
import com.http.lib.model.SwitchState;
import com.http.lib.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求基类。可传入多条线路（host），请求失败时依次切换到下一条
 */
public abstract class Request {

    protected int mHostType;
    protected String mHost;
    protected Map<String, Object> mParams = new LinkedHashMap<>();
    protected Map<String, String> mHeaders = new LinkedHashMap<>();
    protected Object mTag;
    protected RequestBody requestBody;
    protected boolean alreadyEncoded;

    private final List<String> mHosts;
    private int mHostIndex;
    private String mPath;

    public Request(int hostType, List<String> hosts) {
        mHostType = hostType;
        // The list is copied so the caller's later changes cannot shift the index. An empty or
        // null list leaves mHost null, which send reports as a verification failure.
        mHosts = hosts == null ? new ArrayList<String>() : new ArrayList<>(hosts);
        mHost = mHosts.isEmpty() ? null : mHosts.get(0);
    }

    public Request(int hostType, String... hosts) {
        // A null varargs array becomes an empty host list.
        this(hostType, hosts == null ? null : Arrays.asList(hosts));
    }

    public Request(String host) {
        this(0, host);
    }

    public Request(List<String> hosts) {
        this(0, hosts);
    }

    public Request(String... hosts) {
        this(0, hosts);
    }

    protected abstract okhttp3.Request generateRequest(RequestBody requestBody);

    protected abstract RequestBody generateRequestBody();

    protected abstract HttpMethod getMethod();

    protected String getPath() {
        return mPath == null ? "" : mPath;
    }

    public Request setRequestPath(String path) {
        mPath = path;
        return this;
    }

    /**
     * 追加参数，不清除已有参数
     */
    public Request setParams(Map<String, ?> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public Request setParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * 异步执行。onStart、onSuccess、onError、onFinish和switchLines在主线程回调，
     * onSuccessAsync在请求线程先于onSuccess回调
     */
    public void execute(final StringCallback callback) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        send(callback);
    }

    private void send(final StringCallback callback) {
        // An empty or unparsable host counts as a failed attempt, so the request moves on to the
        // next host.
        String invalid = HttpUtils.checkUrl(mHost);
        if (invalid != null) {
            onFailed(callback, null, new HttpException(null, invalid,
                    HttpException.CODE_ERROR_PARAMS_VERIFY_FAILED), SwitchState.REQUEST_FAILED);
            return;
        }
        final okhttp3.Request request;
        try {
            request = generateRequest(generateRequestBody());
        } catch (Exception e) {
            onFailed(callback, null, HttpException.handleException(e), SwitchState.REQUEST_FAILED);
            return;
        }
        HttpConfig.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(callback, request, HttpException.handleException(e), SwitchState.REQUEST_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    if (!HttpUtils.httpOk(response.code())) {
                        onFailed(callback, request, HttpException.handleException(
                                new IOException("HTTP " + response.code())), SwitchState.HTTP_ERROR);
                        return;
                    }
                    // Reading the body can throw. The finally closes the response on every path,
                    // including the non-2xx early return.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailed(callback, request, HttpException.handleException(e), SwitchState.REQUEST_FAILED);
                    return;
                } finally {
                    response.close();
                }
                // Runs on OkHttp's dispatcher thread, so heavy parsing can happen here before the
                // main-thread onSuccess.
                callback.onSuccessAsync(request, body);
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(request, body);
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * 还有下一条线路时切换过去重新请求，否则回调错误
     */
    private void onFailed(final StringCallback callback, final okhttp3.Request request,
                          final HttpException e, final SwitchState state) {
        // Example with three hosts: host 0 fails, the index becomes 1 and switchLines gets hosts 1
        // and 2. If host 1 fails it gets only host 2, and a failure on host 2 reaches onError.
        if (mHostIndex + 1 < mHosts.size()) {
            mHostIndex++;
            mHost = mHosts.get(mHostIndex);
            // Copied out of the subList view so the main-thread callback holds its own list.
            final List<String> lines = new ArrayList<>(mHosts.subList(mHostIndex, mHosts.size()));
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.switchLines(lines, state);
                }
            });
            // The retry is sent at once on the current thread, so off the main thread switchLines
            // may run after the next request is already enqueued.
            send(callback);
            return;
        }
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // request is null when the last failure happened before a call was built.
                callback.onError(request, e);
                callback.onFinish();
            }
        });
    }
}
