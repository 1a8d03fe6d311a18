package com.gs.android.accountloginlib.model;

import android.app.Activity;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;

import java.util.Map;

/**
 * Answer of an email or phone password login (LoginTask). The user is saved with its login type
 * and source, then the login goes on through the agreement check to the welcome screen. 200007
 * runs the human check and logs in again with its ticket; 800011 (a deleted account that can still
 * come back) offers the restore dialog; any other failure, a wrong password among them, shows the
 * server's message.
 */
public class AccountLoginCallback extends SimpleHttpCallback<User> {

    /**
     * Sends the same login again with the ticket of a passed human check.
     */
    public interface Retry {
        void retry(String ticket);
    }

    private final Activity activity;
    private final int loginType;
    private final String loginFrom;
    private final String trackType;
    private final BSRevokeRoleDialog.DeleteRoleConfirmListener restoreListener;
    private final Retry retry;

    /**
     * @param loginType       0 email, 6 phone (as WelcomeActivity and the login menus read it)
     * @param trackType       type of the login_result event: "6" email, "8" phone
     * @param restoreListener answers the restore dialog of 800011
     */
    public AccountLoginCallback(Activity activity, int loginType, String loginFrom, String trackType,
                                BSRevokeRoleDialog.DeleteRoleConfirmListener restoreListener, Retry retry) {
        super(User.class, activity, true);
        this.activity = activity;
        this.loginType = loginType;
        this.loginFrom = loginFrom;
        this.trackType = trackType;
        this.restoreListener = restoreListener;
        this.retry = retry;
    }

    /**
     * Runs after the user is saved and before the agreement check: the screen keeps what it wants
     * to offer again next time (the account name).
     */
    protected void onUserSaved(User user) {
    }

    @Override
    public void onRequestSuccess(User user) {
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            ToastUtils.showToast(activity.getString(ResourceUtil.getStringId(activity, "gs_string_unknown_error")));
            TrackDataApi.loginResult(trackType, false, 30000, "data_error");
            return;
        }
        user.setLoginType(loginType);
        user.setLoginFrom(loginFrom);
        UserModel.getInstance().saveUser(user);
        onUserSaved(user);
        TrackDataApi.loginResult(trackType, true, 0, "");
        AgreementTask.check(activity, false, false);
    }

    @Override
    public void onRequestFailed(int code, String message, Map<String, Object> data) {
        TrackDataApi.loginResult(trackType, false, code, message);
        if (code == 200007 && data != null) {
            RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                @Override
                public void onSuccess(String ticket) {
                    retry.retry(ticket);
                }

                @Override
                public void onFail() {
                }
            });
        } else if (code == 800011 && data != null && data.get("uid") instanceof String
                && data.get("access_key") instanceof String) {
            if (activity.isFinishing()) {
                return;
            }
            String idToken = data.get("id_token") instanceof String ? (String) data.get("id_token") : "";
            BSRevokeRoleDialog dialog = new BSRevokeRoleDialog(activity, true, (String) data.get("uid"),
                    (String) data.get("access_key"), idToken,
                    ResourceUtil.getStyleId(activity, "gs_style_base_customDialog"));
            dialog.setConfirmListener(restoreListener);
            dialog.show();
            dialog.setMessage(message);
        } else {
            ToastUtils.showToast(message);
        }
    }
}
