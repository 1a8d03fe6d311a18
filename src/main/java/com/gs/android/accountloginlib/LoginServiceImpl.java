/*
 * Implements ILoginService by passing the phone captcha dialog request on to TelCaptchaManager.
 */
package com.gs.android.accountloginlib;

import android.app.Activity;
import android.content.Context;

import com.gs.android.accountloginlib.tel.TelCaptchaManager;
import com.gs.android.base.login.SmsGetCallBack;
import com.gs.android.base.service.ILoginService;
import com.gs.android.base.widget.CaptchaTextView;

public class LoginServiceImpl implements ILoginService {
    /**
     * Does nothing and keeps no state, so the dialog method does not depend on it.
     */
    @Override
    public void init(Context application) {

    }

    @Override
    public void showTelCaptchaCodeDialog(int smsType, Activity activity, CaptchaTextView captchaTextView, String phone, String countryId, SmsGetCallBack smsGetCallBack) {
        TelCaptchaManager.showTelCaptchaCodeDialog(smsType, activity, captchaTextView, phone, countryId, smsGetCallBack);
    }
}
