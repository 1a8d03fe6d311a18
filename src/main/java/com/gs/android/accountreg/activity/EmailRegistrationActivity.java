/*
 * Runs the email sign-up screen: the user types the part of the address before the suffix, picks a
 * suffix from a popup list taken from the SDK config, enters a password and must accept the
 * agreement. onCreate sets the layout, then initData fixes pageName from the intent extras, and
 * every later tracking event uses it; initView then wires the views. A tap on next goes through
 * nextStep(View), which logs the tap and may ask for agreement first, then nextStep(View, String),
 * which validates the input and runs EmailRegistrationTask. A returned email_ticket opens the
 * confirm screen with the intent's origin extras; failure code 200007 runs a recaptcha and retries
 * with its ticket.
 */
package com.gs.android.accountreg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountreg.net.EmailRegistrationTask;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.interfaces.ILoginAgreementPrivacyPolicyTipCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.AgreeAndPolicyClickAbleSpan;
import com.gs.android.base.widget.GSPopupWindow;
import com.gs.android.base.widget.LoginAgreementPrivacyPolicyTipDialog;
import com.gs.android.base.widget.NormalClickAbleSpan;

import java.util.HashMap;
import java.util.Map;

public class EmailRegistrationActivity extends BaseActivity implements GSPopupWindow.ListItemSelectListener, View.OnClickListener {
    private EditText gsIdEtPwd;
    private EditText gsIdEtUser;
    private GSPopupWindow gsPopupWindow;
    private CheckBox mCkAgreement;
    private TextView gsIdInputEmailSuffix;
    private View gsIdInputEmailSuffixLayout;
    private View gsIdLayoutInputEmail;
    private boolean isFromLoginV2Menu = false;
    private LoginAgreementPrivacyPolicyTipDialog agreementPrivacyPolicyTipDialog;
    private String pageName = "";

    /**
     * Builds the agreement line: text before the agreement phrase toggles the checkbox, and the
     * two phrases open their pages and log type "1" or "2". Any empty input gives an empty string.
     * Example: full "Agree A and B", phrases "A" and "B": 0–6 toggles, 6–7 is the agreement, 12–13
     * is the privacy policy.
     */
    private SpannableString getSpannableString(String agreementTextFull, String agreementTextUnderLine, String privacyPolicyTextUnderLine) {
        if (TextUtils.isEmpty(agreementTextFull) || TextUtils.isEmpty(agreementTextUnderLine) || TextUtils.isEmpty(privacyPolicyTextUnderLine)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(agreementTextFull);
        AgreeAndPolicyClickAbleSpan agreement = new AgreeAndPolicyClickAbleSpan(this, view -> {
            AgreeAndPolicyClickAbleSpan.jumpToAgreement();
            OperationsTrackDataApi.clickEvent("account_agreement", "agreement", OperationsTrackDataApi.createStringHashMap("type", "1", "from", "3"));
        });

        AgreeAndPolicyClickAbleSpan privacy = new AgreeAndPolicyClickAbleSpan(this, view -> {
            AgreeAndPolicyClickAbleSpan.jumpToPrivacy();
            OperationsTrackDataApi.clickEvent("account_agreement", "agreement", OperationsTrackDataApi.createStringHashMap("type", "2", "from", "3"));
        });
        NormalClickAbleSpan normalClickAbleSpan = new NormalClickAbleSpan(this, v -> {
            if (null != mCkAgreement) {
                mCkAgreement.setChecked(!mCkAgreement.isChecked());
            }
        });
        // indexOf matches only the first occurrence of each phrase, and each end index is its
        // start plus the phrase length.
        int agreementTextFullIndexOfAgreement = agreementTextFull.indexOf(agreementTextUnderLine);
        int agreementTextFullIndexOfAgreement2 = agreementTextFullIndexOfAgreement + agreementTextUnderLine.length();
        int agreementTextFullIndexOfPrivacy = agreementTextFull.indexOf(privacyPolicyTextUnderLine);
        int agreementTextFullIndexOfPrivacy2 = agreementTextFullIndexOfPrivacy + privacyPolicyTextUnderLine.length();
        // Text between the two phrases and after the privacy phrase gets no span, so tapping it
        // does nothing.
        spannableString.setSpan(normalClickAbleSpan, 0, agreementTextFullIndexOfAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(agreement, agreementTextFullIndexOfAgreement, agreementTextFullIndexOfAgreement2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacy, agreementTextFullIndexOfPrivacy, agreementTextFullIndexOfPrivacy2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 显示用户协议
     */
    private void initUserAgreement() {
        // Ids are looked up by resource name. If either view is missing, the method returns with
        // no text set and mCkAgreement may stay null, so isAgreementUnChecked reports false and
        // the agreement gate is skipped.
        TextView mTvProtocol = findViewById(ResourceUtil.getId(mContext, "gs_tv_protocol"));
        mCkAgreement = findViewById(ResourceUtil.getId(mContext, "gs_ck_protocol"));
        if (mTvProtocol == null || mCkAgreement == null) {
            return;
        }
        mTvProtocol.setHighlightColor(Color.TRANSPARENT);//去除点击后的背景色
        FeatureFlagsManager.getInstance().updateCheckBox(mCkAgreement);
        mTvProtocol.setText(getSpannableString(getString(ResourceUtil.getStringId(this, "gs_string_read_and_agreed")),
            getString(ResourceUtil.getStringId(this, "gs_string_user_agreement")),
            getString(ResourceUtil.getStringId(this, "gs_string_privacy_policy"))));
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initView() {
        // The suffix layout gets its click listener before the sdkConfig check, so with no config
        // a tap reaches onClick, which returns because gsPopupWindow is still null.
        gsIdInputEmailSuffixLayout = findViewById(ResourceUtil.getId(this, "gs_id_input_email_suffix_layout"));
        gsIdEtUser = findViewById(ResourceUtil.getId(this, "gs_id_et_user"));
        gsIdEtPwd = findViewById(ResourceUtil.getId(this, "gs_id_et_pwd"));
        gsIdLayoutInputEmail = findViewById(ResourceUtil.getId(this, "gs_id_layout_input_email"));
        gsIdInputEmailSuffix = findViewById(ResourceUtil.getId(this, "gs_id_input_email_suffix"));
        Button mBtNext = findViewById(ResourceUtil.getId(this, "gs_id_bt_next"));
        //Featureflags
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(mBtNext);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtUser);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtPwd);
        gsIdInputEmailSuffixLayout.setOnClickListener(this);
        if (GameModel.sdkConfig == null){
            return;
        }
        // The first configured suffix becomes the default. With a null or empty list the suffix
        // view keeps whatever text the layout gives it.
        if (GameModel.sdkConfig.getConfigEmailList() != null && !GameModel.sdkConfig.getConfigEmailList().isEmpty()){
            gsIdInputEmailSuffix.setText(GameModel.sdkConfig.getConfigEmailList().get(0));
        }
        // The popup is 268 by 160 dp, lists the configured suffixes and reports a choice back
        // through onItemSelect.
        gsPopupWindow = new GSPopupWindow(this,
            DensityUtil.dip2px(this,268),
            DensityUtil.dip2px(this,160),
            GameModel.sdkConfig.getConfigEmailList(),
            this);
        gsPopupWindow.setOutsideTouchable(true);
        // This is the same extra that initData reads into isFromLoginV2Menu.
        if (getIntent() != null && getIntent().getBooleanExtra("from_loin_v2_menu", false)) {
            TextView mTvRegWithTel = findViewById(ResourceUtil.getId(this, "gs_tv_reg_with_tel"));
            mTvRegWithTel.setVisibility(View.VISIBLE);
            // On this platform the switch link shows only when SMS login is on in the config;
            // elsewhere it stays visible once the extra is set.
            if (GameModel.getCurrentPlatform().is9626PlatForm()){
                if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigSmsLoginSwitchOpen()){
                    mTvRegWithTel.setVisibility(View.VISIBLE);
                }else{
                    mTvRegWithTel.setVisibility(View.GONE);
                }
            }
            mTvRegWithTel.setText(String.format("%s %s",
                    getString(ResourceUtil.getStringId(this, "gs_string_rgist_with_tel")),
                    ">"));
            mTvRegWithTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen finishes before routing, so going back from the phone screen does
                    // not return here.
                    finish();
                    Router.getInstance().build("/emailLogin/TelLoginActivityV2").navigation();
                    OperationsTrackDataApi.clickEventWithLogin("register_v2", "switch_tel");
                }
            });
            // The cast requires the next button to sit in a RelativeLayout; its bottom margin
            // grows to 48 dp while the switch link is shown.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBtNext.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 48);
            mBtNext.setLayoutParams(layoutParams);
        }
        // Reached only when sdkConfig is non-null, because of the early return above.
        initUserAgreement();
    }

    public void back(View view) {
        // Logs the same register/return event as onBackPressed, then closes the screen.
        TrackDataApi.clickEvent("register", "return");
        finish();
    }

    /**
     * touristUpgrade takes priority over the menu flag. Both true gives "register_account_update",
     * only the menu flag gives "register_v2", and neither gives "register_v1". This must run
     * before any tracking that uses pageName.
     */
    public void initData() {
        boolean touristUpgrade = false;
        if (getIntent() != null) {
            isFromLoginV2Menu = getIntent().getBooleanExtra("from_loin_v2_menu", false);
            touristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
        }
        if (touristUpgrade) {
            pageName = "register_account_update";
        } else {
            pageName = isFromLoginV2Menu ? "register_v2" : "register_v1";
        }

        OperationsTrackDataApi.pageViewEventWithLogin(pageName, "0");
    }

    public boolean isAgreementUnChecked() {
        // A missing checkbox counts as checked.
        return mCkAgreement != null && !mCkAgreement.isChecked();
    }

    public void nextStep(View view) {
        // checked_agreement is "1" when agreed and "2" when not. It is logged on every tap, even
        // when the dialog then interrupts.
        String isAgree = "1";
        if (isAgreementUnChecked()) {
            isAgree = "2";
        }
        HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap("checked_agreement", isAgree);
        OperationsTrackDataApi.clickEventWithLogin(pageName, "next", map);
        if (isAgreementUnChecked()) {
            // Agreeing in the dialog ticks the box and then continues with no recaptcha ticket, as
            // on the direct path.
            showAgreementDialog(() -> nextStep(view, null), getString(ResourceUtil.getStringId(this, "gs_string_email_user_agreement_privacy_policy_tip")));
        } else {
            nextStep(view, null);
        }
    }

    public void nextStep(View view, String recaptchaTicket) {
        // The full email is the typed text plus the suffix, but only the typed part is checked for
        // emptiness. The password is checked for emptiness only.
        String user = gsIdEtUser.getText().toString() + gsIdInputEmailSuffix.getText().toString();
        String pwd = gsIdEtPwd.getText().toString();
        String email_type = "0";
        String access_key = null;
        if (TextUtils.isEmpty(gsIdEtUser.getText().toString())) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }
        EmailRegistrationTask emailRegistrationTask = new EmailRegistrationTask();
        // A tourist upgrade sends email_type "2" and the current user's access key, or "" when
        // there is no user. Otherwise the type is "0" and the key stays null.
        boolean touristUpgrade = getIntent().getBooleanExtra("touristUpgrade",false);
        if (touristUpgrade){
            email_type = "2";
            User user1 = UserModel.getInstance().getUser();
            access_key = user1 == null ? "" : user1.getAccessKey();
        }
        // These copies exist because the anonymous callback may capture only effectively final
        // locals, and both originals are reassigned above.
        String finalAccess_key = access_key;
        String finalEmail_type = email_type;
        // The email is trimmed; the password is sent as typed. recaptchaTicket is null on a first
        // attempt.
        emailRegistrationTask.execute(user.trim(), pwd, recaptchaTicket, email_type, access_key, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> resultData) {
                // Success counts only when email_ticket is present and is a String. Anything else
                // is treated as a data error: a toast plus register tracking with code 30000 and
                // "data_error".
                if (null != resultData && resultData.containsKey("email_ticket") && resultData.get("email_ticket") instanceof String) {
                    String ticket = (String) resultData.get("email_ticket");
                    // The origin flags and pay bundle are forwarded so the confirm screen sees the
                    // same context; this activity itself is not finished here.
                    Router.getInstance().build("/emailRegistration/EmailRegConfirmActivity")
                        .withString("email", user.trim())
                        .withString("email_type", finalEmail_type)
                        .withString("email_ticket", ticket)
                        .withBoolean("touristUpgrade",touristUpgrade)
                        .withString("access_key", finalAccess_key)
                        .withString("pwd", pwd)
                        .withBoolean("from_loin_v2_menu", isFromLoginV2Menu)
                        .withBoolean("from_user_center",getIntent().getBooleanExtra("from_user_center", false))
                        .withBoolean("from_pay",getIntent().getBooleanExtra("from_pay", false))
                        .withBundle("payInfo",getIntent().getBundleExtra("payInfo"))
                        .withBoolean("from_game",getIntent().getBooleanExtra("from_game", false))
                        .navigation();
                } else {
                    ToastUtils.showToast(EmailRegistrationActivity.this.mContext.getString(ResourceUtil.getStringId(EmailRegistrationActivity.this.mContext, "gs_string_unknown_error")));
                    TrackDataApi.registerResult(false, 30000, "data_error");
                    HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(30000), "message", "data_error");
                    OperationsTrackDataApi.apiEvent(pageName, "finish", map);
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> extraData) {
                // Code 200007 with extra data starts a recaptcha. Its success re-runs nextStep
                // with the ticket, which rereads the fields and skips the agreement gate and click
                // logging. Its failure only logs code 11000, with no toast.
                if (code == 200007 && extraData != null) {
                    RecaptchaManager.recaptcha(extraData, new RecaptchaResultCallBack() {
                        @Override
                        public void onFail() {
                            HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(11000));
                            OperationsTrackDataApi.apiEvent(pageName, "finish", map);
                        }

                        @Override
                        public void onSuccess(String recaptchaTicket) {
                            nextStep(view, recaptchaTicket);
                        }
                    });
                } else {
                    // Any other failure is logged with the server code and message, and the
                    // message is shown as a toast.
                    HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(code), "message", message);
                    OperationsTrackDataApi.apiEvent(pageName, "finish", map);
                    ToastUtils.showToast(message);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super, so the event fires even though the activity is already finishing.
        TrackDataApi.clickEvent("register", "return");
    }

    @Override
    public void onClick(View v) {
        // Only the suffix layout registers this listener.
        if (v.equals(gsIdInputEmailSuffixLayout)) {
            if (gsPopupWindow == null) {
                return;
            }
            // The current suffix is highlighted, and the list drops down under the whole input
            // row, offset by 2 dp.
            gsPopupWindow.setSelectColor(gsIdInputEmailSuffix.getText().toString());
            gsPopupWindow.showAsDropDown(gsIdLayoutInputEmail, 0,DensityUtil.dip2px(this,2));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must exist before views are looked up, and initData sets
        // pageName before initView.
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_registration"));
        initData();
        initView();
    }

    @Override
    public void onItemSelect(String content) {
        // A chosen popup entry replaces the displayed suffix, which nextStep appends to the typed
        // address.
        gsIdInputEmailSuffix.setText(content);
    }

    /**
     * 用户协议政策弹窗
     */
    public void showAgreementDialog(ILoginAgreementPrivacyPolicyTipCallback callback, String agreementTextFull) {
        // No dialog is created for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        // Only one tip dialog is kept; a visible one is dismissed and replaced by the new
        // instance.
        if (agreementPrivacyPolicyTipDialog != null && agreementPrivacyPolicyTipDialog.isShowing()) {
            agreementPrivacyPolicyTipDialog.dismiss();
        }
        agreementPrivacyPolicyTipDialog = new LoginAgreementPrivacyPolicyTipDialog(this, agreementTextFull, "0");
        agreementPrivacyPolicyTipDialog.setAgreeListener(() -> {
            // If the checkbox is missing, agreeing neither ticks anything nor runs the callback,
            // so registration does not continue.
            if (null != mCkAgreement) {
                mCkAgreement.setChecked(true);
                if (callback != null) {
                    callback.onAgree();
                }
            }
        });
        agreementPrivacyPolicyTipDialog.show();
    }

}
