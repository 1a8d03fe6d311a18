package com.gs.android.base.task;

import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Ends the current session: the backend is told to drop the access key and the stored user is
 * cleared at once, without waiting for the reply. The login record stays, so the account can be
 * picked again. Callers send the logout callback themselves.
 */
public class LogoutTask {

    public void logout() {
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("access_key", user.getAccessKey());
            NetworkUtil.execute(Host.loginHost, "/gapi/client/logout", params, new BasicHttpCallback() {
                @Override
                public void onRequestFailed(int code, String message, Map<String, Object> data) {
                }

                @Override
                public void onRequestSuccess(Map<String, Object> data) {
                }
            });
        }
        UserModel.getInstance().clearUser();
    }
}
