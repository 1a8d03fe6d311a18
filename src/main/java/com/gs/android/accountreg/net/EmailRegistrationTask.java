/*
 * Registers an account by email in two network steps: execute stores the caller's inputs in fields
 * and calls getRsa. getRsa fetches an RSA public key and hash from the login host, and its success
 * handler passes them to doRegistration. doRegistration encrypts the password and posts the form
 * to the current platform's mail-send URL. The fields are shared between these asynchronous steps,
 * so a second execute call before the key arrives overwrites the values the first request will
 * send.
 */
package com.gs.android.accountreg.net;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class EmailRegistrationTask {
    private String email;
    private String pwd;
    private String email_type;
    private String path;
    private String access_key;
    private String ticket;
    private BasicHttpCallback basicHttpCallback;

    private void doRegistration(String rsaKey, String hash) {
        // The pwd parameter sent to the server carries only this encrypted value, built from the
        // server-issued hash and key, not the plain password.
        final String encryptedPwd = Rsa.encryptPwd(hash, pwd, rsaKey);

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("email_type", email_type);
        params.put("pwd", encryptedPwd);
        // An empty access_key is still sent because only null is skipped, while ticket is dropped
        // when it is null or empty.
        if (access_key != null) {
            params.put("access_key", access_key);
        }
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }
        String url = GameModel.getCurrentPlatform().getMailSendUrl();
        NetworkUtil.execute(Host.loginHost, url, params, false, basicHttpCallback);
    }

    private void getRsa() {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                if (basicHttpCallback != null) {
                    basicHttpCallback.onRequestFailed(code, message, data);
                }
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // A missing field or a non-string value, or any exception thrown inside
                // doRegistration such as during encryption, is caught and reported to the caller
                // as code -1 with the exception's message.
                try {
                    String rsaKey = (String) data.get("rsa_key");
                    String hash = (String) data.get("hash");
                    doRegistration(rsaKey, hash);
                } catch (Exception e) {
                    if (basicHttpCallback != null) {
                        basicHttpCallback.onRequestFailed(-1, e.getMessage(), null);
                    }
                }
            }
        });
    }

    /**
     * Fields must be assigned before getRsa runs, because the key request's success handler reads
     * them later through doRegistration.
     */
    public void execute(String email, String pwd, String ticket, String email_type, String access_key, BasicHttpCallback callback) {
        this.email = email;
        this.pwd = pwd;
        this.email_type = email_type;
        this.access_key = access_key;
        this.ticket = ticket;
        this.basicHttpCallback = callback;
        getRsa();
    }
}
