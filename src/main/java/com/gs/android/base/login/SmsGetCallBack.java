package com.gs.android.base.login;

/**
 * Called once an SMS code has been sent.
 */
public interface SmsGetCallBack {

    void onSuccess(SmsData smsData);
}
