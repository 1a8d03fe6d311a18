package com.gs.android.base.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * Object a web page reaches through addJavascriptInterface. Page calls arrive on the WebView's
 * bridge thread; each is passed to the callback on the activity's UI thread. A null string from
 * the page reaches the callback as "".
 */
public class CustomerServiceJSBridge {

    private final Activity mActivity;
    private final SimpleJsBridgeCallBack mCallBack;

    public CustomerServiceJSBridge(Activity activity, SimpleJsBridgeCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    private void post(Runnable runnable) {
        if (mActivity != null && mCallBack != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    @JavascriptInterface
    public void addOrderSuccess(final String orderId) {
        post(() -> mCallBack.onAddOrderSuccess(orderId));
    }

    @JavascriptInterface
    public void payResponse(final int status, final String msg) {
        post(() -> mCallBack.onPayResponse(status, msg));
    }

    @JavascriptInterface
    public void showCloseButton(final boolean show) {
        post(() -> mCallBack.onShowCloseButton(show));
    }

    @JavascriptInterface
    public void getParams() {
        post(() -> mCallBack.onGetParams());
    }

    @JavascriptInterface
    public void getSDKInfo() {
        post(() -> mCallBack.onGetSDKInfo());
    }

    @JavascriptInterface
    public void recaptchaSuccess(final String ticket) {
        post(() -> mCallBack.recaptchaSuccess(ticket == null ? "" : ticket));
    }

    @JavascriptInterface
    public void recaptchaCancel() {
        post(() -> mCallBack.recaptchaCancel());
    }

    @JavascriptInterface
    public void copyCode(final String code) {
        post(() -> mCallBack.copyCode(code == null ? "" : code));
    }
}
