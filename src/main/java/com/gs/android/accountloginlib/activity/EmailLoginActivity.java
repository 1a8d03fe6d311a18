/*
 * Validates the email and password typed on this screen and sends them through LoginTask with an
 * AccountLoginCallback. On success the screen stores the email for the next visit. Taps are
 * throttled to one per second, and confirming a role revoke goes to AccountRestoreTask.
 */
package com.gs.android.accountloginlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.model.AccountLoginCallback;
import com.gs.android.accountloginlib.model.AccountRestoreTask;
import com.gs.android.accountloginlib.model.LoginTask;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;

/**
 * Email and password login of the first login menu (LoginMenuActivity's account button). It sends
 * the legacy email form (LoginTask.ACCOUNT_OLD_EMAIL: no country, no account type). Back returns to
 * the menu.
 */
public class EmailLoginActivity extends BaseActivity implements BSRevokeRoleDialog.DeleteRoleConfirmListener {

    private EditText etUser;
    private EditText etPwd;
    /**
     * Time of the last accepted login tap; 0 until the first tap.
     */
    private long firstClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_login"));
        etUser = findViewById(ResourceUtil.getId(mContext, "gs_id_et_user"));
        etPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd"));
        // Prefills the email kept by saveUsername, which a successful login here updates.
        etUser.setText(new SimpleDataModel(mContext).getUsername());
        findViewById(ResourceUtil.getId(mContext, "gs_id_bt_login")).setOnClickListener(v -> {
            // A tap within 1000 ms of the last accepted one is ignored: with a tap accepted at 0
            // ms, a tap at 800 ms does nothing and one at 1200 ms logs in.
            if (firstClicked == 0 || System.currentTimeMillis() - firstClicked > 1000) {
                firstClicked = System.currentTimeMillis();
                login(null);
            }
        });
        findViewById(ResourceUtil.getId(mContext, "gs_id_tv_forget_pwd")).setOnClickListener(v ->
                Router.getInstance().build("/forgetPwd/ForgetPwdActivity").navigation());
        findViewById(ResourceUtil.getId(mContext, "gs_id_tv_register")).setOnClickListener(v ->
                Router.getInstance().build("/emailRegistration/EmailRegistrationActivity").navigation());
        findViewById(ResourceUtil.getId(mContext, "gs_id_img_back")).setOnClickListener(v -> finish());
    }

    /**
     * Checks in order: empty email, email form, empty password; each shows its prompt and stops.
     *
     * @param ticket the ticket of a passed human check, null on the first try
     */
    void login(String ticket) {
        // The email is trimmed but the password is sent exactly as typed.
        final String email = etUser.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
            return;
        }
        if (!CommonUtils.checkEmail(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_correct_email")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }
        // this::login lets the callback rerun login with a ticket, which repeats the field checks
        // on the current inputs.
        new LoginTask().execute(email, pwd, ticket,
                new AccountLoginCallback(this, 0, "login_v1", "6", this, this::login) {
                    @Override
                    protected void onUserSaved(User user) {
                        // The trimmed email is kept so the next visit prefills it.
                        new SimpleDataModel(mContext).saveUsername(email);
                    }
                });
    }

    /**
     * Cancelling does nothing, and the screen stays as it is.
     */
    @Override
    public void onRevokeRoleCancel() {
    }

    @Override
    public void onRevokeRoleConfirm(String uid, String access_key, String idToken) {
        // Restores the account with login type 0 and the "login_v1" source, the same values this
        // screen logs in with.
        AccountRestoreTask.restore(this, uid, access_key, idToken, 0, "login_v1", false, null);
    }
}
