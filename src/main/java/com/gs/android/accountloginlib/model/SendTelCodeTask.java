/*
 * Sends an SMS verification code in two requests. execute stores the request in fields, and getRsa
 * fetches a key and hash from one of two RSA endpoints chosen by smsType. Its success callback
 * runs doSmsSend, which encrypts the phone number and posts it with the captcha token and answer
 * to the SMS endpoint. Failures from either request, and exceptions while reading the key, reach
 * the caller's callback.
 */
package com.gs.android.accountloginlib.model;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.List;
import java.util.Map;

public class SendTelCodeTask {

    private String tel;
    private String captchaToken;
    private String captchaContent;
    private String countryId;
    /**
     * Also chooses the key endpoint in getRsa, and is sent as the decimal "sms_type" value.
     */
    private int smsType;
    private SimpleHttpCallback simpleHttpCallback;

    /**
     * The phone number is encrypted here with the RSA key. countryId is passed through as the
     * caller's string.
     */
    private void doSmsSend(String rsaKey, String hash) {
        String encryptedTel = Rsa.encryptPwd(hash, tel, rsaKey);
        // Unlike tel, the captcha token and the user's captcha answer are sent unchanged.
        Map<String, String> params = ParamsBuilder.builder()
                .newParam("sms_type", String.valueOf(smsType))
                .newParam("country_id", countryId)
                .newParam("tel", encryptedTel)
                .newParam("captcha_token", captchaToken)
                .newParam("captcha_code", captchaContent)
                .build();
        NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.send", params, false, simpleHttpCallback);
    }

    private void getRsa() {
        List<String> url = Host.loginHost;
        String path;
        // Login SMS (type 0) uses the login RSA key, all other types the public one
        if (smsType == 0) {
            path = "/gapi/client/rsa";
        } else {
            path = "/gapi/client/rsa_public";
        }
        NetworkUtil.execute(url, path, null, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                if (simpleHttpCallback != null) {
                    simpleHttpCallback.onRequestFailed(code, message, null);
                }
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // A missing or non-string key or hash, or a null data map, ends here and is
                // reported with code -1 and the exception message, so the SMS request is never
                // sent.
                try {
                    String rsaKey = (String) data.get("rsa_key");
                    String hash = (String) data.get("hash");
                    doSmsSend(rsaKey, hash);
                } catch (Exception e) {
                    if (simpleHttpCallback != null) {
                        simpleHttpCallback.onRequestFailed(-1, e.getMessage(), null);
                    }
                }
            }
        });
    }

    /**
     * Fields must be set before getRsa, because doSmsSend reads them only after the key request
     * returns.
     */
    public void execute(int smsType, String countryId, String tel, String captchaToken, String captchaContent, SimpleHttpCallback simpleHttpCallback) {
        this.smsType = smsType;
        this.countryId = countryId;
        this.tel = tel;
        this.captchaToken = captchaToken;
        this.captchaContent = captchaContent;
        this.simpleHttpCallback = simpleHttpCallback;
        getRsa();
    }
}
