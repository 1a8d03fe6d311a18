/*
 * Logs a user in with two requests: execute stores the credentials in fields, and getRsa asks the
 * login host for an RSA key and hash. Its success callback calls doLogin, which encrypts the
 * password with that key and hash and posts the login form. The caller's SimpleHttpCallback gets
 * the login result, or a failure from either request. The fields are read only later, inside the
 * asynchronous key callback, so a second execute on the same instance before the first finishes
 * replaces them.
 */
package com.gs.android.accountloginlib.model;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.List;
import java.util.Map;

public class LoginTask {
    /**
     * Values of loginType; ACCOUNT_OLD_EMAIL also makes doLogin leave out the country and
     * account-type fields.
     */
    public static final int ACCOUNT_EMAIL = 0;
    public static final int ACCOUNT_TEL = 1;
    public static final int ACCOUNT_OLD_EMAIL = -1;

    private String userId;
    private String pwd;
    private String ticket;
    private int loginType;
    private int countryId;
    private User user;
    private SimpleHttpCallback simpleHttpCallback;

    /**
     * The plain password never goes into the request; only the Rsa.encryptPwd result is sent as
     * "pwd".
     */
    private void doLogin(String rsaKey, String hash) {
        String encryptPwd = Rsa.encryptPwd(hash, pwd, rsaKey);
        Map<String, String> params = ParamsBuilder.builder()
                .newParam("user_id", userId)
                .newParam("pwd", encryptPwd)
                .build();
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }
        if (!TextUtils.isEmpty(GameModel.getSignData())) {
            params.put("third_payment_voucher", GameModel.getSignData());
        }
        // Old-email logins send neither field; for example, loginType ACCOUNT_TEL with countryId 5
        // adds country_id "5" and user_id_type "1".
        if (loginType != LoginTask.ACCOUNT_OLD_EMAIL) {
            params.put("country_id", String.valueOf(countryId));
            params.put("user_id_type", String.valueOf(loginType));
        }
        NetworkUtil.execute(Host.loginHost, "/gapi/client/login", params, false, simpleHttpCallback);
    }

    private void getRsa() {
        List<String> url = Host.loginHost;
        NetworkUtil.execute(url, "/gapi/client/rsa", null, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                if (simpleHttpCallback != null) {
                    simpleHttpCallback.onRequestFailed(code, message, null);
                }
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // A missing or non-string rsa_key or hash, a null data map, or an exception thrown
                // while encrypting or starting the login request lands here and is reported with
                // code -1 and the exception message.
                try {
                    String rsaKey = (String) data.get("rsa_key");
                    String hash = (String) data.get("hash");
                    doLogin(rsaKey, hash);
                } catch (Exception e) {
                    if (simpleHttpCallback != null) {
                        simpleHttpCallback.onRequestFailed(-1, e.getMessage(), null);
                    }
                }
            }
        });
    }

    public void execute(String userId, String pwd, String ticket, int loginType, int countryId, SimpleHttpCallback simpleHttpCallback) {
        this.userId = userId;
        this.pwd = pwd;
        this.ticket = ticket;
        this.loginType = loginType;
        this.countryId = countryId;
        this.simpleHttpCallback = simpleHttpCallback;
        getRsa();
    }

    /**
     * Shorthand for old-email login: loginType ACCOUNT_OLD_EMAIL and countryId 0, which doLogin
     * never sends.
     */
    public void execute(String userId, String pwd, String ticket, SimpleHttpCallback simpleHttpCallback) {
        execute(userId, pwd, ticket, LoginTask.ACCOUNT_OLD_EMAIL, 0, simpleHttpCallback);
    }
}
