package com.gs.android.accountloginlib.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.model.AccountRestoreTask;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;

import java.util.Map;

/**
 * Login with an access key kept on the device: the user of the last session (GameSDKImpl's cached
 * login), a guest key (the login menus, or a guest file the player imported) or a login record.
 * The server gives the account back with a fresh access key and the login ends at the welcome
 * screen with is_cache_log_in. A key the server no longer takes (-101) is dropped with its record
 * (and, for a stored guest key, the key itself); any failure goes back to the login record or the
 * login menu.
 * <p>
 * Extras: access_key, login_type (the type the user is saved with), sdcard (the key is a stored
 * guest key), login_from (default 2, handed on to the login menu).
 */
public class CacheLoginActivity extends BaseActivity implements BSRevokeRoleDialog.DeleteRoleConfirmListener {

    private String accessKey;
    private int loginType;
    private boolean sdcard;
    private int loginFrom = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_cache_login"));
        if (getIntent() != null) {
            accessKey = getIntent().getStringExtra("access_key");
            loginType = getIntent().getIntExtra("login_type", 0);
            sdcard = getIntent().getBooleanExtra("sdcard", false);
            loginFrom = getIntent().getIntExtra("login_from", 2);
        }
        login(null);
    }

    /**
     * @param ticket the ticket of a passed human check, null on the first try
     */
    void login(String ticket) {
        if (TextUtils.isEmpty(accessKey)) {
            backToLogin();
            return;
        }
        Map<String, String> params = ParamsBuilder.builder().newParam("access_key", accessKey).build();
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }
        if (!TextUtils.isEmpty(GameModel.getSignData())) {
            params.put("third_payment_voucher", GameModel.getSignData());
        }
        NetworkUtil.execute(Host.loginHost, "/gapi/client/cache.login", params, false,
                new SimpleHttpCallback<User>(User.class, this, true) {
                    @Override
                    public void onRequestSuccess(User user) {
                        if (user == null || TextUtils.isEmpty(user.getUid())) {
                            ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                            backToLogin();
                            return;
                        }
                        user.setLoginType(loginType);
                        user.setLoginFrom("cache_login");
                        UserModel.getInstance().saveUser(user);
                        finishAll();
                        Router.getInstance().build("/loginMenu/WelcomeActivity")
                                .withBoolean("is_cache_log_in", true)
                                .navigation();
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        if (code == 200007 && data != null) {
                            RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                                @Override
                                public void onSuccess(String ticket) {
                                    login(ticket);
                                }

                                @Override
                                public void onFail() {
                                    backToLogin();
                                }
                            });
                        } else if (code == 800011 && data != null && data.get("uid") instanceof String
                                && data.get("access_key") instanceof String) {
                            String idToken = data.get("id_token") instanceof String ? (String) data.get("id_token") : "";
                            BSRevokeRoleDialog dialog = new BSRevokeRoleDialog(CacheLoginActivity.this, true,
                                    (String) data.get("uid"), (String) data.get("access_key"), idToken,
                                    ResourceUtil.getStyleId(mContext, "gs_style_base_customDialog"));
                            dialog.setConfirmListener(CacheLoginActivity.this);
                            dialog.show();
                            dialog.setMessage(message);
                        } else {
                            if (code == -101) {
                                forgetAccessKey();
                            }
                            ToastUtils.showToast(message);
                            backToLogin();
                        }
                    }
                });
    }

    /**
     * Drops every stored copy of the dead key: login records, the cached user and a stored guest
     * key.
     */
    private void forgetAccessKey() {
        for (User record : DBUtils.getInstance().queryAll()) {
            if (accessKey.equals(record.getAccessKey())) {
                DBUtils.getInstance().deleteUserByUid(record.getUid());
            }
        }
        User current = UserModel.getInstance().getUser();
        if (current != null && accessKey.equals(current.getAccessKey())) {
            UserModel.getInstance().clearUser();
        }
        if (loginType == 3 && sdcard) {
            new TouristUtils().getCachedTouristAccessKey(GameModel.getApplicationContext(), GameModel.getAppId(), key -> {
                if (accessKey.equals(key)) {
                    new TouristUtils().deleteCachedTouristAccessKey(GameModel.getApplicationContext(), GameModel.getAppId());
                }
            });
        }
    }

    /**
     * Closes the SDK screens and opens the login record, or the login menu when no record is left.
     */
    private void backToLogin() {
        finishAll();
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(loginFrom);
    }

    @Override
    public void onRevokeRoleCancel() {
        backToLogin();
    }

    @Override
    public void onRevokeRoleConfirm(String uid, String access_key, String idToken) {
        AccountRestoreTask.restore(this, uid, access_key, idToken, loginType, "cache_login", true, this::backToLogin);
    }

    /**
     * Back is ignored while the key is checked.
     */
    @Override
    public void onBackPressed() {
    }
}
