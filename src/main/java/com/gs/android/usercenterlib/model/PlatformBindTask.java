/*
 * Binds an account in two chained network calls. execute stores the user id, password, access key
 * and callback, then requests an RSA key and hash. On success, the password is encrypted with them
 * and sent with the id and key to the bind endpoint. The caller's callback receives either the key
 * request's failure or the whole result of the bind request. Because the inputs live in fields, a
 * second execute call overwrites the values a pending request will later read.
 */
package com.gs.android.usercenterlib.model;

import com.gs.android.base.model.User;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.Map;

/**
 * task of binding a tourist account
 */
public class PlatformBindTask {

    private String userId;
    private String pwd;
    private String accessKey;
    private SimpleHttpCallback simpleHttpCallback;
    private User user;

    /**
     * get rsa key to encrypt pwd first
     */
    private void getRsa() {
        NetworkUtil.execute(
                Host.loginHost,
                "/gapi/client/rsa", null,
                new BasicHttpCallback() {
                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> metaData) {
                        // The key request's failure is forwarded with null metadata; with a null
                        // callback it is dropped.
                        if (simpleHttpCallback != null) {
                            simpleHttpCallback.onRequestFailed(
                                    code, message, null);
                        }
                    }

                    @Override
                    public void onRequestSuccess(Map<String, Object> metaData) {
                        // Key and hash are read from the response map as strings and passed
                        // unchanged to Rsa.encryptPwd.
                        String rsaKey = (String) metaData.get("rsa_key");
                        String hash = (String) metaData.get("hash");
                        doBind(rsaKey, hash);
                    }
                });
    }

    private void doBind(String rsaKey, String hash) {
        String encryptedPwd = Rsa.encryptPwd(hash, pwd, rsaKey);

        NetworkUtil.execute(Host.loginHost,
                "/gapi/client/tour.bind.account",
                ParamsBuilder.builder()
                        .newParam("access_key", accessKey)
                        .newParam("user_id", userId)
                        .newParam("pwd", encryptedPwd).build(),
                false,
                simpleHttpCallback);
    }

    /**
     * start task
     */
    public void execute(String userId, String pwd, String accessKey, SimpleHttpCallback httpCallback) {
        this.userId = userId;
        this.pwd = pwd;
        this.accessKey = accessKey;
        // The fields must be set before getRsa, because the response handler reads them only when
        // the key arrives.
        this.simpleHttpCallback = httpCallback;
        getRsa();
    }
}
