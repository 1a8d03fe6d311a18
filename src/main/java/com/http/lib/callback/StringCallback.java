/*
 * Base result callback whose hooks all do nothing, so a subclass overrides only what it needs;
 * switchLines lets it follow the move to another line after a failure.
 */
package com.http.lib.callback;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;

/**
 * 字符串结果回调。onSuccessAsync在请求线程，其余方法在主线程回调
 */
public class StringCallback {

    public void onStart() {
    }

    /**
     * 请求线程回调，先于onSuccess
     */
    public void onSuccessAsync(Request request, String response) {
    }

    public void onSuccess(Request request, String response) {
    }

    public void onError(Request request, HttpException e) {
    }

    /**
     * onSuccess或onError之后回调
     */
    public void onFinish() {
    }

    /**
     * 切换线路
     *
     * @param lines     剩余的线路，第一条为接下来使用的线路
     * @param lastState 上一条线路的失败原因
     */
    public void switchLines(List<String> lines, SwitchState lastState) {
    }
}
