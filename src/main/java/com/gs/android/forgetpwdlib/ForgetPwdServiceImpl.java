/*
 * Implements IForgetPwdService. init is empty, and resetPwdWithTel hands the new password, SMS
 * ticket, SMS code and callback to a fresh ResetTelPwdTask.
 */
package com.gs.android.forgetpwdlib;

import android.content.Context;

import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.service.IForgetPwdService;
import com.gs.android.forgetpwdlib.model.ResetTelPwdTask;

public class ForgetPwdServiceImpl implements IForgetPwdService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void resetPwdWithTel(String pwd, String smsTicket, String smsCode, BasicHttpCallback basicHttpCallback) {
        new ResetTelPwdTask().execute(pwd, smsTicket, smsCode, basicHttpCallback);
    }
}
