package com.gs.android.accountloginlib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /gapi/client/passport/captcha/init: the image to show and the token that the SMS send
 * names with the typed text.
 */
public class CaptchaData {

    @SerializedName("captcha_url")
    public String captchaUrl;

    @SerializedName("captcha_token")
    public String captchaToken;
}
