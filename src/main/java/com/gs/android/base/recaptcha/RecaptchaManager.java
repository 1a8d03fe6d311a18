package com.gs.android.base.recaptcha;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

/**
 * Runs a human check: RecaptchaActivity shows the check page, and the page's answer reaches the
 * callback once, on the main thread. Only one check runs at a time: a new one replaces the one
 * before, whose callback is then never called.
 */
public class RecaptchaManager {

    private static final String TAG = "RecaptchaManager";

    private static RecaptchaResultCallBack pendingCallBack;
    private static int pendingCheckId;

    /**
     * Shows the check that a failed request asked for (code 200007). Its error data names the
     * check page under "url".
     */
    public static void recaptcha(Map<String, Object> data, RecaptchaResultCallBack callBack) {
        Object url = data == null ? null : data.get("url");
        recaptcha(url instanceof String ? (String) url : null, RecaptchaWindType.DIALOG, callBack);
    }

    public static void recaptcha(String url, RecaptchaWindType windType, RecaptchaResultCallBack callBack) {
        Context context = SDKLoader.applicationContext;
        if (TextUtils.isEmpty(url) || context == null) {
            LogUtils.e(TAG, "no check page or no context");
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        pendingCallBack = callBack;
        pendingCheckId++;
        Intent intent = new Intent(context, RecaptchaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(RecaptchaActivity.EXTRA_URL, url);
        intent.putExtra(RecaptchaActivity.EXTRA_CHECK_ID, pendingCheckId);
        intent.putExtra(RecaptchaActivity.EXTRA_WIND_TYPE,
                (windType == null ? RecaptchaWindType.DIALOG : windType).name());
        context.startActivity(intent);
    }

    /**
     * Hands the answer of check checkId to the waiting callback and forgets it, so a check answers
     * only once. A replaced check's answer is dropped. An empty ticket counts as a failure.
     */
    static void finishCheck(int checkId, String ticket) {
        if (checkId != pendingCheckId) {
            return;
        }
        RecaptchaResultCallBack callBack = pendingCallBack;
        pendingCallBack = null;
        if (callBack == null) {
            return;
        }
        if (TextUtils.isEmpty(ticket)) {
            callBack.onFail();
        } else {
            callBack.onSuccess(ticket);
        }
    }
}
