package com.gs.android.accountloginlib.tel;

import android.app.Activity;
import android.text.TextUtils;

import com.gs.android.accountloginlib.interfaze.CaptchaGetCallBack;
import com.gs.android.accountloginlib.model.CaptchaData;
import com.gs.android.accountloginlib.model.SendTelCodeTask;
import com.gs.android.base.login.SmsGetCallBack;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.widget.CaptchaTextView;

import java.util.Map;

public class TelCaptchaManager {

    public final static String TAG = "TelCaptchaManager";

    /**
     * Get tel captcha data
     *
     * @param activity       The currently running activity will be used to manage the life cycle of some components in this module
     * @param callBack       The callback for getting captcha data
     */
    public static void getCaptchaData(final Activity activity, final CaptchaGetCallBack callBack) {
        String path = "/gapi/client/passport/captcha/init";
        // Requests a new image captcha. The activity given to the callback ties the request to
        // that screen.
        NetworkUtil.execute(Host.loginHost, path, null, new SimpleHttpCallback<CaptchaData>(CaptchaData.class, activity) {
            @Override
            public void onRequestSuccess(CaptchaData data) {
                // A response without both captchaUrl and captchaToken counts as a failure. The
                // caller receives code -1 with message "data_error" through onRequestFailed.
                if (data == null || TextUtils.isEmpty(data.captchaUrl) || TextUtils.isEmpty(data.captchaToken)) {
                    onRequestFailed(SimpleHttpCallback.CODE_DATA_ERROR, "data_error", null);
                    return;
                }
                if (callBack != null) {
                    callBack.onCaptchaGetSuccess(data);
                }
                // Success is tracked only after the caller's callback has returned.
                TrackTelCaptchaUtil.trackCaptchaSendData(true, 0, "");
            }

            @Override
            public void onRequestFailed(int code, String message, Map data) {
                if (callBack != null) {
                    callBack.onCaptchaGetFail(code, message);
                }
                TrackTelCaptchaUtil.trackCaptchaSendData(false, code, message);
            }
        });
    }

    /**
     * Send short message verification code
     *
     * @param smsType        SMS verification code type, please go to the passport/sms.send interface document to view
     * @param captchaToken   Picture verification code token returned by server
     * @param captchaContent The content input by the user in the image verification code
     * @param countryId      User phone area code ID
     * @param telNumber      User phone number
     * @param callback       Api callback for sending verification code
     */
    public static void sendSmsCode(int smsType, String captchaToken, String captchaContent, String countryId, String telNumber, SimpleHttpCallback callback) {
        // A fresh task per call, because the task keeps per-request state in fields. Concurrent
        // sends must not share an instance.
        SendTelCodeTask sendTelCodeTask = new SendTelCodeTask();
        sendTelCodeTask.execute(smsType, countryId, telNumber, captchaToken, captchaContent, callback);
    }

    /**
     * Display image verification code input box
     *
     * @param smsType          SMS verification code type, please go to the passport/sms.send interface document to view
     * @param activity         The currently running activity will be used to manage the life cycle of some components in this module
     * @param captchaTextView The component that executes the countdown task for sending SMS, please check the definition of the control class for details
     * @param telNumber        User phone number
     * @param countryId        User phone area code ID
     * @param callBack         Callback to send short message
     */
    public static void showTelCaptchaCodeDialog(final int smsType, Activity activity, final CaptchaTextView captchaTextView, String telNumber, String countryId, final SmsGetCallBack callBack) {
        // The dialog itself sends the SMS. The countdown starts, and the caller is notified, only
        // after the dialog reports success.
        TelCaptchaCheckDialog
                .Companion.create(activity)
                .setCallBackListener(data -> {
                    // Both captchaTextView and callBack may be null. Each is skipped on its own.
                    if (captchaTextView != null) {
                        captchaTextView.start();
                    }
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                })
                .setTelNumber(telNumber)
                .setCountyId(countryId)
                .setSmsType(smsType)
                .show();
    }

}
