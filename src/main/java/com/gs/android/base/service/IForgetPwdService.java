/*
 * Declares setup and a phone-based password reset; ForgetPwdService resolves this type per call
 * and passes the BasicHttpCallback through unchanged.
 */
package com.gs.android.base.service;

import android.content.Context;

import com.gs.android.base.net.model.BasicHttpCallback;

/**
 * Password reset, resolved at route /forgetPwd/ForgetPwdService.
 */
public interface IForgetPwdService {

    void init(Context context);

    void resetPwdWithTel(String pwd, String smsTicket, String smsCode, BasicHttpCallback basicHttpCallback);
}
