package com.gs.android.accountloginlib.interfaze;

import com.gs.android.accountloginlib.model.CaptchaData;

/**
 * Result of an image captcha request (TelCaptchaManager.getCaptchaData).
 */
public interface CaptchaGetCallBack {

    void onCaptchaGetSuccess(CaptchaData data);

    void onCaptchaGetFail(int code, String message);
}
