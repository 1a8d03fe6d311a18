package com.gs.android.usercenterlib.service;

import android.app.Activity;
import android.text.TextUtils;

import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.usercenterlib.model.UserDetail;

import java.util.Map;

/**
 * Keeps the login type of the stored user in line with what the server says about the account.
 * Login types: 0 email, 1 Google, 2 Facebook, 3 tourist, 4 Twitter, 5 Apple, 6 phone, 7 an
 * account that is no tourist but came in without a login method of its own (quick login).
 */
public final class SyncUserTypeHelper {
    public static final SyncUserTypeHelper INSTANCE = new SyncUserTypeHelper();

    private static final String TAG = "SyncUserTypeHelper";

    private SyncUserTypeHelper() {
    }

    /**
     * 3 when the server says tourist. Otherwise the stored user's login type; when that is still
     * tourist (upgraded elsewhere) or unknown, email if the account has one, else phone if it has
     * one, else 7.
     */
    public int getAccountType(UserDetail userDetail) {
        if (userDetail != null && userDetail.isTourist()) {
            return 3;
        }
        User user = UserModel.getInstance().getUser();
        int loginType = user != null ? user.getLoginType() : -1;
        if (userDetail == null || (loginType != 3 && loginType != -1)) {
            return loginType;
        }
        if (!TextUtils.isEmpty(userDetail.getEmail())) {
            return 0;
        }
        if (!TextUtils.isEmpty(userDetail.getTel())) {
            return 6;
        }
        return 7;
    }

    /**
     * Reads the account of accessKey from the server. When it is the stored user, its login type
     * is brought in line; when it was logged in as a tourist and is none any more, the cached
     * tourist key (which now names an upgraded account) is dropped.
     */
    public void syncUserType(final String accessKey, final Activity activity, final boolean isTourist, boolean sdcard) {
        Map<String, String> params = ParamsBuilder.builder().newParam("access_key", accessKey).build();
        NetworkUtil.execute(Host.loginHost, "/gapi/client/query.user.detail", params,
                new SimpleHttpCallback<UserDetail>(UserDetail.class) {
                    @Override
                    public void onRequestSuccess(UserDetail userDetail) {
                        if (userDetail == null) {
                            return;
                        }
                        User user = UserModel.getInstance().getUser();
                        if (user != null && accessKey != null && accessKey.equals(user.getAccessKey())) {
                            int loginType = getAccountType(userDetail);
                            if (loginType != user.getLoginType()) {
                                user.setLoginType(loginType);
                                UserModel.getInstance().saveUser(user);
                            }
                        }
                        if (isTourist && !userDetail.isTourist() && activity != null) {
                            new TouristUtils().deleteCachedTouristAccessKey(activity, GameModel.getAppId());
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        LogUtils.d(TAG, "syncUserType failed code:" + code + " message:" + message);
                    }
                });
    }
}
