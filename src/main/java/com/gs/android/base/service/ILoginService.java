/*
 * Declares setup and a dialog for getting a phone code.
 */
package com.gs.android.base.service;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.login.SmsGetCallBack;
import com.gs.android.base.widget.CaptchaTextView;

/**
 * Account login helpers, resolved at route /emailOrTelLogin/LoginService.
 */
public interface ILoginService {

    void init(Context context);

    /**
     * The call takes the SMS type, the host activity, the CaptchaTextView, the number and country
     * id, and reports the outcome through SmsGetCallBack instead of a return value.
     */
    void showTelCaptchaCodeDialog(int smsType, Activity activity, CaptchaTextView captchaTextView, String telNumber,
                                  String countryId, SmsGetCallBack callBack);
}
