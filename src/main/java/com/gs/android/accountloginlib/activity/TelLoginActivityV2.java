/*
 * Runs phone-number-and-password login. onCreate wires the two fields, a TelCountrySelector over
 * the country prefix, and a login button that accepts one tap per second. login checks the inputs
 * and the agreement box, then sends a LoginTask with the selector's current country id. On success
 * the number and country id are stored through SimpleDataModel, the same model onCreate reads to
 * prefill the number field and start the selector. A human-check failure comes back through login
 * with a ticket.
 */
package com.gs.android.accountloginlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.model.AccountLoginCallback;
import com.gs.android.accountloginlib.model.LoginTask;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.GSRecycleDropDownWindow;

/**
 * Phone number and password login of the new UI, opened from the account page's switch button
 * (which on this page leads back). The country code picks the number's country.
 */
public class TelLoginActivityV2 extends BaseLoginActivityV2 {

    private EditText etTel;
    private EditText etPwd;
    private TelCountrySelector countrySelector;
    private long firstClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_tel_login_v2"));
        // 6 is the phone login type, the same value passed to AccountLoginCallback below.
        currentLoginType = 6;
        initParentView(false);
        SimpleDataModel dataModel = new SimpleDataModel(mContext);
        etTel = findViewById(ResourceUtil.getId(mContext, "gs_id_et_tel"));
        etPwd = findViewById(ResourceUtil.getId(mContext, "gs_id_et_pwd"));
        TextView telSuffix = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_tel_suffix"));
        GSRecycleDropDownWindow dropDown = findViewById(ResourceUtil.getId(mContext, "gs_id_gs_dropdown_view"));
        // The selector starts at the last phone login's country; its countryId stays 0 when no
        // country list or default is known.
        countrySelector = new TelCountrySelector(findViewById(ResourceUtil.getId(mContext, "gs_id_input_tel_ll")),
                telSuffix, dropDown, dataModel.getLastLogInCountryId());
        etTel.setText(dataModel.getTelUserName());

        findViewById(ResourceUtil.getId(mContext, "gs_id_bt_login")).setOnClickListener(v -> {
            // A tap counts only if none was accepted in the last 1000 ms. Example: taps at 5000
            // and 5600 ms run only the first, since 600 is not over 1000; a tap at 6100 runs.
            // Dropped taps do not move firstClicked.
            if (firstClicked == 0 || System.currentTimeMillis() - firstClicked > 1000) {
                firstClicked = System.currentTimeMillis();
                // No ticket yet, since no human check has run.
                login(null);
            }
        });
        findViewById(ResourceUtil.getId(mContext, "gs_id_tv_forget_pwd")).setOnClickListener(v ->
                Router.getInstance().build("/forgetPwd/ForgetPwdVerifyWithTelActivity").navigation());
        findViewById(ResourceUtil.getId(mContext, "gs_id_img_back")).setOnClickListener(v -> finish());
    }

    /**
     * Checks in order: empty number, empty password, the agreement box (its dialog logs in once
     * agreed).
     *
     * @param ticket the ticket of a passed human check, null on the first try
     */
    void login(final String ticket) {
        final String tel = etTel.getText().toString().trim();
        // The password is sent as typed, without trimming, so spaces around it are kept.
        String pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_telephone")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }
        if (isAgreementUnChecked()) {
            // Once the user agrees, login runs again with the same ticket and reads the fields
            // anew.
            showTelAgreementDialog(() -> login(ticket), "5");
            return;
        }
        // The id is copied here, so onUserSaved stores the country this request used even if
        // another is picked meanwhile.
        final int countryId = countrySelector.countryId;
        // this::login is the Retry, so a 200007 answer runs the whole check chain again with the
        // human-check ticket.
        new LoginTask().execute(tel, pwd, ticket, LoginTask.ACCOUNT_TEL, countryId,
                new AccountLoginCallback(this, 6, "tel_login", "8", this, this::login) {
                    @Override
                    protected void onUserSaved(User user) {
                        SimpleDataModel dataModel = new SimpleDataModel(mContext);
                        dataModel.saveTelUserName(tel);
                        dataModel.saveLastLogInCountryId(String.valueOf(countryId));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is inherited and may never have been created on this screen.
        if (touristLoginHelper != null) {
            touristLoginHelper.onDestroy();
        }
    }
}
