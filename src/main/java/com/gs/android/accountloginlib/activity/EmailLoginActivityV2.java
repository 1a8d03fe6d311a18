/*
 * Login screen of the new UI built on BaseLoginActivityV2. As the user types, the account field
 * switches between email and phone mode, which drives the country selector and the field
 * animations. The login button validates the inputs and asks for the agreement when it is
 * unchecked. It then sends an email or phone login with the chosen country through LoginTask and
 * saves the account on success; back goes through close().
 */
package com.gs.android.accountloginlib.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.AnimatorManager;
import com.gs.android.accountloginlib.model.AccountLoginCallback;
import com.gs.android.accountloginlib.model.LoginTask;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.GSRecycleDropDownWindow;

/**
 * The login menu of the new UI (A/B config isNewUi): an account field that takes an email or a
 * phone number (digits only bring up the country code), a password, and the buttons of
 * BaseLoginActivityV2. Closing it cancels the login like the first login menu does.
 */
public class EmailLoginActivityV2 extends BaseLoginActivityV2 {

    private EditText etUser;
    private EditText etPwd;
    private AnimatorManager animatorManager;
    private TelCountrySelector countrySelector;
    /**
     * Current mode of the account field; false (email) until the text first becomes digits only.
     */
    private boolean isTel;
    /**
     * Time of the last accepted login tap; 0 until the first tap.
     */
    private long firstClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_login_v2"));
        // Email is the starting login type; login() switches it to 6 for a phone number.
        currentLoginType = 0;
        initParentView(true);
        etUser = findViewById(ResourceUtil.getId(mContext, "gs_id_et_user"));
        etPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd"));
        LinearLayout telStuff = findViewById(ResourceUtil.getId(mContext, "gs_id_input_tel_ll"));
        ImageView userIcon = findViewById(ResourceUtil.getId(mContext, "gs_id_img_user"));
        TextView telSuffix = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_tel_suffix"));
        GSRecycleDropDownWindow dropDown = findViewById(ResourceUtil.getId(mContext, "gs_id_gs_dropdown_view"));
        // The selector starts on the country of the last phone login.
        countrySelector = new TelCountrySelector(telStuff, telSuffix, dropDown,
                new SimpleDataModel(mContext).getLastLogInCountryId());
        animatorManager = new AnimatorManager(telStuff, userIcon, etUser);
        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Animations run only when the mode flips: typing 1 then 12 plays the phone
                // animation once, and adding an "a" then plays the email animation.
                boolean tel = isTelNumber(s.toString());
                if (tel != isTel) {
                    isTel = tel;
                    if (tel) {
                        animatorManager.telAnimation(EmailLoginActivityV2.this);
                    } else {
                        animatorManager.emailAnimation(EmailLoginActivityV2.this);
                    }
                }
            }
        });
        // The text is set after the watcher is attached, so a saved account that is all digits
        // opens in phone mode.
        etUser.setText(new SimpleDataModel(mContext).getUsername());

        findViewById(ResourceUtil.getId(mContext, "gs_id_bt_login")).setOnClickListener(v -> {
            // A tap within 1000 ms of the last accepted one is ignored, so a double tap sends a
            // single login.
            if (firstClicked == 0 || System.currentTimeMillis() - firstClicked > 1000) {
                firstClicked = System.currentTimeMillis();
                login(null);
            }
        });
        findViewById(ResourceUtil.getId(mContext, "gs_id_tv_forget_pwd")).setOnClickListener(v ->
                Router.getInstance().build("/forgetPwd/ForgetPwdSelectFindActivity").navigation());
        findViewById(ResourceUtil.getId(mContext, "gs_id_tv_register")).setOnClickListener(v ->
                Router.getInstance().build("/emailRegistration/EmailRegistrationActivity")
                        .withBoolean("from_loin_v2_menu", true)
                        .navigation());
        findViewById(ResourceUtil.getId(mContext, "gs_id_img_back")).setOnClickListener(v -> close());
    }

    /**
     * A phone number is digits only; anything else is taken as an email.
     */
    static boolean isTelNumber(String account) {
        // The empty check is needed because TextUtils.isDigitsOnly is true for "". A leading plus
        // makes "+123" count as an email.
        return !TextUtils.isEmpty(account) && TextUtils.isDigitsOnly(account);
    }

    /**
     * Checks in order: empty account, email form (for an email), empty password, the agreement box
     * (its dialog logs in once agreed).
     *
     * @param ticket the ticket of a passed human check, null on the first try
     */
    void login(final String ticket) {
        final String account = etUser.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_account")));
            return;
        }
        final boolean tel = isTelNumber(account);
        // Phone numbers skip the format check, while an email-mode account such as "+123" must
        // pass checkEmail.
        if (!tel && !CommonUtils.checkEmail(account)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_correct_email")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }
        if (isAgreementUnChecked()) {
            // Agreeing reruns login with the same ticket, so every check runs again on the inputs
            // of that moment.
            showAgreementDialog(() -> login(ticket), "3");
            return;
        }
        // 6 marks a phone login and 0 an email login; the value is kept in the field shared with
        // the base screen.
        currentLoginType = tel ? 6 : 0;
        // The country is read at tap time and captured, so the country saved on success is the one
        // that was sent.
        final int countryId = countrySelector.countryId;
        // Phone logins go out as ACCOUNT_TEL with the "tel_login" source and "8"; email logins go
        // out as ACCOUNT_EMAIL with "login_v2" and "6".
        new LoginTask().execute(account, pwd, ticket, tel ? LoginTask.ACCOUNT_TEL : LoginTask.ACCOUNT_EMAIL, countryId,
                new AccountLoginCallback(this, currentLoginType, tel ? "tel_login" : "login_v2", tel ? "8" : "6",
                        this, this::login) {
                    @Override
                    protected void onUserSaved(User user) {
                        SimpleDataModel dataModel = new SimpleDataModel(mContext);
                        // Phone and email accounts are saved under separate keys; the country id
                        // is stored as its decimal text.
                        if (tel) {
                            dataModel.saveTelUserName(account);
                            dataModel.saveLastLogInCountryId(String.valueOf(countryId));
                        } else {
                            dataModel.saveUsername(account);
                        }
                    }
                });
    }

    /**
     * Opened by a login (login_from 2): logs out unless the login is silent and reports the
     * cancelled login, as the first login menu does.
     */
    private void close() {
        if (openLoginMenuWithFromLoginType()) {
            // A silent login keeps its session; otherwise the user is logged out before the cancel
            // is reported with code 1.
            if (!GameModel.isSilentLogin()) {
                new LogoutTask().logout();
            }
            GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
        }
        // The screen closes whether or not a cancel was reported.
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When isPassiveKill is set on a screen opened from a login, the cancel is reported here
        // without the logout that close() can make.
        if (isPassiveKill && openLoginMenuWithFromLoginType()) {
            GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
        }
        if (touristLoginHelper != null) {
            touristLoginHelper.onDestroy();
        }
    }
}
