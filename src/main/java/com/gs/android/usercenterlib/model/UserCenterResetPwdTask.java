/*
 * Changes the password in two chained network calls. execute keeps the old, new and repeated
 * passwords, the access key and the callback in fields, then requests a public RSA key and hash.
 * The success handler encrypts all three passwords with that one key and hash and posts them with
 * the access key to the change-password endpoint. A failed key request is forwarded to the
 * caller's callback with its metadata, and the second request reports to that same callback
 * directly.
 */
package com.gs.android.usercenterlib.model;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * task of reset pwd
 */
public class UserCenterResetPwdTask {

    private String oldPwd;
    private String newPwd;
    private String rePwd;
    /**
     * The request parameter name is set separately by the explicit put in doResetPwd, not by this
     * annotation.
     */
    @SerializedName("access_key")
    private String accessKey;
    private BasicHttpCallback basicHttpCallback;

    /**
     * get rsa key to encrypt pwd first
     */
    private void getRsa() {
        NetworkUtil.execute(
                Host.loginHost,
                "/gapi/client/rsa_public",
                null,
                new BasicHttpCallback() {
                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> metaData) {
                        // With a null callback the failure is dropped and no password request is
                        // made.
                        if (basicHttpCallback != null) {
                            basicHttpCallback.onRequestFailed(
                                    code, message, metaData);
                        }
                    }

                    @Override
                    public void onRequestSuccess(Map<String, Object> metaData) {
                        String rsaKey = (String) metaData.get("rsa_key");
                        String hash = (String) metaData.get("hash");
                        doResetPwd(rsaKey, hash);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    private void doResetPwd(String rsaKey, String hash) {
        // All three passwords use the same hash and key from the single key response.
        String encryptedOldPwd = Rsa.encryptPwd(hash, oldPwd, rsaKey);
        String encryptedNewPwd = Rsa.encryptPwd(hash, newPwd, rsaKey);
        String encryptedRePwd = Rsa.encryptPwd(hash, rePwd, rsaKey);

        // A new map per call, so no parameters carry over from an earlier execution.
        Map<String, String> params = new HashMap<>();
        params.put("old_pwd", encryptedOldPwd);
        params.put("new_pwd", encryptedNewPwd);
        params.put("re_pwd", encryptedRePwd);
        params.put("access_key", accessKey);

        NetworkUtil.execute(Host.loginHost,
                "/gapi/client/change.password",
                params,
                false,
                basicHttpCallback);
    }

    /**
     * start reset pwd task
     *
     * @param oldPwd current pwd
     * @param newPwd new pwd
     * @param rePwd repeated new pwd
     */
    public void execute(String oldPwd,
                        String newPwd,
                        String rePwd,
                        String accessKey,
                        BasicHttpCallback httpCallback) {
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.rePwd = rePwd;
        this.accessKey = accessKey;

        // Stored before getRsa, because both the failure forwarding and doResetPwd read it later.
        this.basicHttpCallback = httpCallback;
        getRsa();
    }
}
