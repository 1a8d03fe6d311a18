package com.gs.android.userinforbind.email;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

/**
 * Mail requests of the bind screens, by email_type: 4 bind a first address, 5 verify the bound
 * address before a change, 6 bind the new address of a change (with the ticket of step 5 as
 * before_email_ticket), 7 verify the bound address. A send answers an EmailData ticket; the
 * player then follows the link of the mail, and a check with that ticket ends the step.
 */
public class EmailManager {

    /**
     * Sends the mail of an address that comes with a password: the password goes out encrypted
     * with the server's RSA key, under the logged-in user's access key.
     */
    public static void emailSendWithEncryption(final String email, final String operateeAccessKey, final String pwd,
                                               final String emailType, final String beforEmailTicket,
                                               final SimpleHttpCallback<EmailData> callback) {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa", null, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                if (callback != null) {
                    callback.onRequestFailed(code, message, data);
                }
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                String rsaKey = data == null ? null : (String) data.get("rsa_key");
                String hash = data == null ? null : (String) data.get("hash");
                emailSend(email, operateeAccessKey, Rsa.encryptPwd(hash, pwd, rsaKey), emailType,
                        beforEmailTicket, currentAccessKey(), callback);
            }
        });
    }

    /**
     * Sends the mail; pwd (already encrypted), operateeAccessKey and beforEmailTicket go out only
     * when not empty.
     */
    public static void emailSend(String email, String operateeAccessKey, String pwd, String emailType,
                                 String beforEmailTicket, String accessKey,
                                 SimpleHttpCallback<EmailData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("email_type", emailType);
        params.put("access_key", accessKey == null ? "" : accessKey);
        if (!TextUtils.isEmpty(pwd)) {
            params.put("pwd", pwd);
        }
        if (!TextUtils.isEmpty(operateeAccessKey)) {
            params.put("operatee_access_key", operateeAccessKey);
        }
        if (!TextUtils.isEmpty(beforEmailTicket)) {
            params.put("before_email_ticket", beforEmailTicket);
        }
        NetworkUtil.execute(Host.loginHost, GameModel.getCurrentPlatform().getMailSendUrl(), params, false, callback);
    }

    /**
     * Asks whether the mail of the ticket was opened; success ends the bind or verify step.
     */
    public static void emailCheck(String email, String emailTicket, String emailType, SimpleHttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("email_ticket", emailTicket);
        params.put("email_type", emailType);
        params.put("access_key", currentAccessKey());
        NetworkUtil.execute(Host.loginHost, "/gapi/client/mail.check", params, false, callback);
    }

    private static String currentAccessKey() {
        User user = UserModel.getInstance().getUser();
        return user != null && user.getAccessKey() != null ? user.getAccessKey() : "";
    }
}
