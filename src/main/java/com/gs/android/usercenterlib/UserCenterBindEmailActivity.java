/*
 * Reads an email and a password, checks that neither is empty, and sends them with the stored
 * tourist access key through PlatformBindTask. The callback either saves the returned user, tracks
 * success and routes to the success screen with the caller's extras, or shows a toast and tracks
 * the failure. The register link forwards the same extras to email registration. The
 * forgot-password link sends only from_upgrade, so none of the caller's extras go along that path.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.model.PlatformBindTask;

import java.util.Map;

/**
 * Tourist upgrade by account: the guest binds to an existing account given by email and
 * password (tour.bind.account), or registers a new email for it, or recovers the password of
 * that account first. The caller's from_user_center, from_pay, payInfo and from_game go on to the
 * next screen. On success the bound account becomes the stored user and every screen closes
 * before the success page opens.
 */
public class UserCenterBindEmailActivity extends BaseActivity {
    /**
     * Both fields are set in onCreate and read by bind when the button is pressed.
     */
    private EditText emailEt;
    private EditText pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_center_bind_email"));
        emailEt = findViewById(ResourceUtil.getId(this, "gs_id_et_email"));
        pwdEt = findViewById(ResourceUtil.getId(this, "gs_id_et_pwd"));
        Button bindBt = findViewById(ResourceUtil.getId(this, "gs_id_bt_bind"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(bindBt);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(emailEt);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(pwdEt);
        bindBt.setOnClickListener(v -> bind());
        findViewById(ResourceUtil.getId(this, "gs_id_tv_register")).setOnClickListener(v -> register());
        findViewById(ResourceUtil.getId(this, "gs_id_tv_forget_pwd")).setOnClickListener(v ->
                Router.getInstance().build("/forgetPwd/ForgetPwdActivity").withBoolean("from_upgrade", true).navigation());
        OperationsTrackDataApi.pageViewEvent("account_upgrade_bind", "0");
    }

    private void bind() {
        String email = emailEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }
        // With no stored user, an empty access key is sent and the server decides the outcome.
        User tourist = UserModel.getInstance().getUser();
        new PlatformBindTask().execute(email, pwd, tourist != null ? tourist.getAccessKey() : "",
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User user) {
                        if (user == null) {
                            // A success with no user is handled as a failure, so the same toast
                            // and failure tracking run, with the message "data_error".
                            onRequestFailed(SimpleHttpCallback.CODE_DATA_ERROR, "data_error", null);
                            return;
                        }
                        // Deletes the cached tourist access key for this app before the bound
                        // account is saved as the user.
                        new TouristUtils().deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                        // Login type 0 is the email type in the scheme that SyncUserTypeHelper
                        // uses.
                        user.setLoginType(0);
                        user.setLoginFrom("account_upgrade");
                        UserModel.getInstance().saveUser(user);
                        // "3" is the method code for binding by account in both events; in
                        // apiEvent the result "1" means success and "2" means failure.
                        TrackDataApi.guestUpgradeResult("3", true, 0, "");
                        OperationsTrackDataApi.apiEvent("account_upgrade", "result",
                                OperationsTrackDataApi.createStringHashMap("method", "3", "result", "1"));
                        // Closes every screen before routing, so the success page opens on its
                        // own; it opens the user center again itself when from_user_center is
                        // true.
                        finishAll();
                        // The extras are read from this activity's intent after finishAll, and
                        // each falls back to false or null when the caller did not set it.
                        Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity")
                                .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                                .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                                .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                                .withBoolean("from_game", getIntent().getBooleanExtra("from_game", false))
                                .navigation();
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        // The server's message is shown as it is and also goes into the failure
                        // tracking with its code.
                        ToastUtils.showToast(message);
                        TrackDataApi.guestUpgradeResult("3", false, code, message);
                        OperationsTrackDataApi.apiEvent("account_upgrade", "result",
                                OperationsTrackDataApi.createStringHashMap("method", "3", "result", "2"));
                    }
                });
    }

    private void register() {
        // Passes touristUpgrade true and the same four caller extras as the success route, so the
        // registration path keeps where the upgrade started.
        Router.getInstance().build("/emailRegistration/EmailRegistrationActivity")
                .withBoolean("touristUpgrade", true)
                .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                .withBoolean("from_game", getIntent().getBooleanExtra("from_game", false))
                .navigation();
    }

    /**
     * Takes a View argument, a form that can serve as a layout click handler; it only closes this
     * screen and leaves the others open.
     */
    public void back(View view) {
        finish();
    }
}
