package com.gs.android.accountloginlib.model;

import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.ResourceUtil;

import java.util.Map;

/**
 * Brings back a deleted account (the restore dialog of an 800011 answer) and ends the login at the
 * welcome screen, for the screens that are not on BaseLoginActivityV2 (which has its own).
 */
public class AccountRestoreTask {

    /**
     * @param accessKey the access key and id token of the 800011 answer; they go on the saved user
     * @param onFailed  runs after the failure toast; may be null
     */
    public static void restore(final BaseActivity activity, String uid, final String accessKey, final String idToken,
                               final int loginType, final String loginFrom, final boolean cacheLogin,
                               final Runnable onFailed) {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", ParamsBuilder.builder()
                        .newParam("access_key", accessKey)
                        .newParam("uid", uid)
                        .build(),
                new SimpleHttpCallback<User>(User.class, activity) {
                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        ToastUtils.showToast(message);
                        if (onFailed != null) {
                            onFailed.run();
                        }
                    }

                    @Override
                    public void onRequestSuccess(User user) {
                        if (user == null || TextUtils.isEmpty(user.getUid())) {
                            onRequestFailed(30000, activity.getString(ResourceUtil.getStringId(activity, "gs_string_unknown_error")), null);
                            return;
                        }
                        user.setLoginType(loginType);
                        user.setLoginFrom(loginFrom);
                        user.setAccessKey(accessKey);
                        user.setIdToken(idToken);
                        UserModel.getInstance().saveUser(user);
                        ToastUtils.showToast(activity.getString(ResourceUtil.getStringId(activity, "gs_string_revoke_account_success")));
                        activity.finishAll();
                        Router.getInstance().build("/loginMenu/WelcomeActivity")
                                .withBoolean("is_cache_log_in", cacheLogin)
                                .navigation();
                    }
                });
    }
}
