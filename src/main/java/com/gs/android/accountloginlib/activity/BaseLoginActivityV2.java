/*
 * Base screen for the login pages. It shows the Apple, Google, tourist, Facebook and Twitter
 * buttons, an agreement checkbox with clickable agreement and privacy links, and a button that
 * switches between account and phone login. All five login entry points share one timestamp that
 * drops repeat clicks within a second. Each entry point checks the agreement first; if it is
 * unchecked, a tip dialog opens, and agreeing ticks the box, clears the timestamp and reruns the
 * same entry point. As the role-revoke listener, a confirm sends a restore request and saves the
 * returned user, and currentLoginType picks the tracking mode and page name.
 */
package com.gs.android.accountloginlib.activity;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.touristloginlib.TouristLoginHelper;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.LocalConfigManager;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.interfaces.ILoginAgreementPrivacyPolicyTipCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.AgreeAndPolicyClickAbleSpan;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;
import com.gs.android.base.widget.LoginAgreementPrivacyPolicyTipDialog;
import com.gs.android.base.widget.NormalClickAbleSpan;

import java.util.HashMap;
import java.util.Map;

public class BaseLoginActivityV2 extends BaseTouristCacheLoginActivity implements BSRevokeRoleDialog.DeleteRoleConfirmListener {

    private ImageView mAppleLogin;
    private ImageView mGoogleLogin;
    private ImageView mCustomLogin;
    private CheckBox mCkAgreement;

    private TextView switchLoginTypeButton;

    private RelativeLayout mBottomLayout;
    private ImageView mFacebookLogin;
    private ImageView mTwitterLogin;

    /**
     * Kept so that a new tip request can dismiss a dialog that is still showing before a new one
     * is created.
     */
    private LoginAgreementPrivacyPolicyTipDialog agreementPrivacyPolicyTipDialog;
    public TouristLoginHelper touristLoginHelper;

    /**
     * 当前登录方式，恢复账号时使用
     */
    public int currentLoginType = -1;
    /**
     * Page name sent with every "other_method" click event; initParentView overwrites it with
     * "login_v2" or "tel_login".
     */
    private String mPageName = "login_v2";

    /**
     * Time of the last accepted click, shared by all five login entry points; 0 means none yet or
     * reset by the agreement dialog. Example: a click at 5000 ms is accepted, one at 5800 ms is
     * ignored (800 <= 1000), and one at 6100 ms is accepted.
     */
    private long firstClicked = 0;

    /**
     * Looks for a cached tourist access key for the current app id. If one is found, it opens the
     * cache login screen with login_type 3 and sdcard true; otherwise it records tracking and
     * starts a fresh tourist login.
     */
    public void touristLogin() {
        if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) > 1000) {
            firstClicked = System.currentTimeMillis();
            if (isAgreementUnChecked()) {
                // Clearing firstClicked lets the rerun pass the debounce even if the dialog was
                // answered within a second of the first click.
                showAgreementDialog(() -> {
                    firstClicked = 0;
                    touristLogin();
                }, "4");
                return;
            }


            TouristUtils touristUtils = new TouristUtils();

            touristUtils.getCachedTouristAccessKey(this, GameModel.getAppId(), new TouristUtils.TouristRecoverListener() {

                @Override
                public void onRecoverFinish(String accessKey) {
                    // A null or empty key means no cached tourist account, so the else branch
                    // starts a new tourist login instead.
                    if (!TextUtils.isEmpty(accessKey)) {
                        Router.getInstance().build("/emailLogin/CacheLoginActivity")
                                .withString("access_key", accessKey)
                                .withInt("login_type", 3)
                                .withBoolean("sdcard",true)
                                .navigation();
                    } else {
                        TrackDataApi.chooseAccountType("1");

                        HashMap<String, String> map = OperationsTrackDataApi
                                .createStringHashMap("method", "4");
                        OperationsTrackDataApi.clickEvent(mPageName, "other_method",
                                map, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
                        // runOnUiThread makes the helper start on the main thread, whichever
                        // thread delivers onRecoverFinish.
                        runOnUiThread(() -> {
                            // A new helper is created for each attempt and stored in the public
                            // field, replacing any earlier one.
                            touristLoginHelper = new TouristLoginHelper();
                            touristLoginHelper.doTouristLogin(BaseLoginActivityV2.this);
                        });
                    }
                }

            });
        }
    }

    /**
     * Facebook entry: tracks method "6" and account type "9", then routes to the Facebook login
     * screen; it is only wired up on the 9626 platform branch of initParentView.
     */
    private void faceBookLogin() {
        if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) > 1000) {
            firstClicked = System.currentTimeMillis();

            if (isAgreementUnChecked()) {
                showAgreementDialog(() -> {
                    firstClicked = 0;
                    faceBookLogin();
                }, "6");
                return;
            }

            HashMap<String, String> map = OperationsTrackDataApi
                    .createStringHashMap("method", "6");
            OperationsTrackDataApi.clickEvent(mPageName, "other_method",
                    map, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            TrackDataApi.chooseAccountType("9");

            RouterProxy.getInstance().build("/facebookLogin/FacebookLoginActivity").navigation();
        }

    }

    /**
     * Apple entry: same debounce and agreement gate, tracks method "1" and account type "4", then
     * routes to the Apple login screen.
     */
    public void appleLogin() {
        if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) > 1000) {
            firstClicked = System.currentTimeMillis();

            if (isAgreementUnChecked()) {
                showAgreementDialog(() -> {
                    firstClicked = 0;
                    appleLogin();
                }, "1");
                return;
            }

            HashMap<String, String> map = OperationsTrackDataApi
                    .createStringHashMap("method", "1");
            OperationsTrackDataApi.clickEvent(mPageName, "other_method",
                    map, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            TrackDataApi.chooseAccountType("4");
            RouterProxy.getInstance().build("/appleLogin/AppleLoginActivity").navigation();
        }
    }

    /**
     * Google entry: tracks method "2" and account type "7", then routes to the Google login
     * screen.
     */
    public void googleLogin() {
        if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) > 1000) {
            firstClicked = System.currentTimeMillis();

            if (isAgreementUnChecked()) {
                showAgreementDialog(() -> {
                    firstClicked = 0;
                    googleLogin();
                }, "2");
                return;
            }

            HashMap<String, String> map = OperationsTrackDataApi
                    .createStringHashMap("method", "2");
            OperationsTrackDataApi.clickEvent(mPageName, "other_method",
                    map, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            TrackDataApi.chooseAccountType("7");

            RouterProxy.getInstance().build("/googleLogin/GoogleLoginActivity").navigation();
        }
    }


    /**
     * Binds views by resource name, so the layout must already be set. Button visibility comes
     * from GameModel.sdkConfig; a null config hides every config-driven button. isAccountLogin
     * picks the switch button's icon, text, target and tracking page.
     */
    protected void initParentView(boolean isAccountLogin) {
        mAppleLogin = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_apple"));
        mGoogleLogin = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_google"));
        mCustomLogin = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_custom"));

        switchLoginTypeButton = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_button"));

        initUserAgreement(isAccountLogin);

        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableAppleLogin()) {
            mAppleLogin.setVisibility(View.VISIBLE);
        } else {
            mAppleLogin.setVisibility(View.GONE);
        }
        mAppleLogin.setOnClickListener(v -> appleLogin());

        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableGoogleLogin()) {
            mGoogleLogin.setVisibility(View.VISIBLE);
        } else {
            mGoogleLogin.setVisibility(View.GONE);
        }
        mGoogleLogin.setOnClickListener(v -> googleLogin());

        // The tourist button is also hidden during silent login, even when the config enables it.
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigTouristLoginSwitch() && !GameModel.isSilentLogin()) {
            mCustomLogin.setVisibility(View.VISIBLE);
        } else {
            mCustomLogin.setVisibility(View.GONE);
        }
        mCustomLogin.setOnClickListener(v -> touristLogin());

        String switchButtonString = "";
        Drawable switchButtonDrawable = null;
        if (isAccountLogin) {
            // Account type "6" is recorded when the account page opens and "8" when the phone page
            // opens; they match the modes used in the revoke callbacks.
            TrackDataApi.chooseAccountType("6");
            switchButtonDrawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_phone"));
            switchButtonString = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_tel_msg_btn_title"));
            mPageName = "login_v2";
        } else {
            TrackDataApi.chooseAccountType("8");
            switchButtonDrawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_user"));
            mPageName = "tel_login";
            switchButtonString = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_pwd_btn_title"));
        }

        switchLoginTypeButton.setText(switchButtonString);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height first.
        switchButtonDrawable.setBounds(0, 0, switchButtonDrawable.getMinimumWidth(), switchButtonDrawable.getMinimumHeight());
        switchLoginTypeButton.setCompoundDrawables(switchButtonDrawable, null, null, null);
        // On the account page this opens the phone login screen (method "5"); on the phone page it
        // finishes itself to return to the screen underneath (method "3").
        switchLoginTypeButton.setOnClickListener((v) -> {
            if (isAccountLogin) {
                RouterProxy.getInstance().build("/emailLogin/TelLoginActivityV2").navigation();

                HashMap<String, String> map = OperationsTrackDataApi
                        .createStringHashMap("method", "5");
                OperationsTrackDataApi.clickEvent(mPageName, "other_method",
                        map, OperationsTrackDataApi.TRACK_FROM.LOG_IN);

            } else {
                finish();
                HashMap<String, String> map = OperationsTrackDataApi
                        .createStringHashMap("method", "3");
                OperationsTrackDataApi.clickEvent(mPageName, "other_method",
                        map, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            }
        });

        // Only on this platform are the bottom row, Facebook and Twitter buttons bound, and only
        // here does the SMS switch control the switch button; elsewhere mBottomLayout stays null.
        if (GameModel.getCurrentPlatform().is9626PlatForm()) {
            mBottomLayout = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_bottom"));
            mFacebookLogin = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_facebook"));
            mTwitterLogin = findViewById(ResourceUtil.getId(mContext, "gs_login_v2_twitter"));

            if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigSmsLoginSwitchOpen()) {
                switchLoginTypeButton.setVisibility(View.VISIBLE);
            } else {
                switchLoginTypeButton.setVisibility(View.GONE);
            }


            // The null checks let a layout leave out either button without crashing.
            if (mFacebookLogin != null) {
                if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableFacebookLoginOpen()) {
                    mFacebookLogin.setVisibility(View.VISIBLE);
                } else {
                    mFacebookLogin.setVisibility(View.GONE);
                }
                mFacebookLogin.setOnClickListener(v -> faceBookLogin());
            }

            if (mTwitterLogin != null) {
                // Twitter also needs LocalConfigManager to allow the view, in addition to the
                // server config switch.
                if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableTwitterLoginOpen() && LocalConfigManager.getInstance().canShowTwitterView()) {
                    mTwitterLogin.setVisibility(View.VISIBLE);
                } else {
                    mTwitterLogin.setVisibility(View.GONE);
                }
                mTwitterLogin.setOnClickListener(v -> twitterLogin());
            }

            // Must run after all visibilities are set, because it looks for the first VISIBLE
            // child.
            resetBottomLayout();
        }
    }


    /**
     * 当第三方登陆方式设置为隐藏的时候，重新确定第一个显示的控件的leftMargin属性
     */
    private void resetBottomLayout() {
        // Sets leftMargin to 0 on the first visible child only, so a row whose leading buttons are
        // GONE does not start with a gap. Example: if child 0 is GONE and child 1 VISIBLE, only
        // child 1's margin changes and the loop stops.
        if (mBottomLayout != null && mBottomLayout.getChildCount() > 0) {
            for (int i = 0; i < mBottomLayout.getChildCount(); i++) {
                View childView = mBottomLayout.getChildAt(i);
                if (childView.getVisibility() == View.VISIBLE) {
                    // The cast holds because children of a RelativeLayout carry
                    // RelativeLayout.LayoutParams.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childView.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    childView.setLayoutParams(layoutParams);
                    break;
                }
            }
        }
    }

    /**
     * Builds the agreement line only when both the text view and the checkbox exist. The checkbox
     * is still bound even if the text view is missing.
     */
    private void initUserAgreement(boolean isAccount) {
        TextView textView = findViewById(ResourceUtil.getId(mContext, "gs_tv_protocol"));
        mCkAgreement = findViewById(ResourceUtil.getId(mContext, "gs_ck_protocol"));
        if (textView != null && mCkAgreement != null) {
            // A highlight color of 0 is transparent, so tapping a link shows no highlight
            // background.
            textView.setHighlightColor(0);
            FeatureFlagsManager.getInstance().updateCheckBox(mCkAgreement);
            textView.setText(getSpannableString(getString(ResourceUtil.getStringId(this, "gs_string_read_and_agreed")),
                    getString(ResourceUtil.getStringId(this, "gs_string_user_agreement")),
                    getString(ResourceUtil.getStringId(this, "gs_string_privacy_policy")), isAccount));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private SpannableString getSpannableString(String resource, String agreement, String privacy, boolean isAccount) {
        if (TextUtils.isEmpty(resource) ||
                TextUtils.isEmpty(agreement) ||
                TextUtils.isEmpty(privacy)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(resource);
        AgreeAndPolicyClickAbleSpan agreementSpan = new AgreeAndPolicyClickAbleSpan(this, (v) -> {
            AgreeAndPolicyClickAbleSpan.jumpToAgreement();

            OperationsTrackDataApi.clickEvent("account_agreement",
                    "agreement",
                    OperationsTrackDataApi.createStringHashMap("type",
                            "1",
                            "from", isAccount ? "2" : "1"
                    ));
        });
        AgreeAndPolicyClickAbleSpan privacySpan = new AgreeAndPolicyClickAbleSpan(this, (v) -> {
            AgreeAndPolicyClickAbleSpan.jumpToPrivacy();

            OperationsTrackDataApi.clickEvent("account_agreement",
                    "agreement",
                    OperationsTrackDataApi.createStringHashMap("type",
                            "2",
                            "from", isAccount ? "2" : "1"
                    ));
        });

        // Makes the lead-in text act like part of the checkbox by flipping its state on tap.
        NormalClickAbleSpan checkSpan = new NormalClickAbleSpan(this, (v) -> {
            if (mCkAgreement != null) {
                mCkAgreement.setChecked(!mCkAgreement.isChecked());
            }
        });

        int keyStart = resource.indexOf(agreement);
        int keyEnd = keyStart + agreement.length();
        int policyStart = resource.indexOf(privacy);
        int policyEnd = policyStart + privacy.length();
        spannableString.setSpan(checkSpan, 0, keyStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(agreementSpan, keyStart, keyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Returns false when there is no checkbox, so a layout without one never blocks login behind
     * the dialog.
     */
    public boolean isAgreementUnChecked() {
        return mCkAgreement != null && !mCkAgreement.isChecked();
    }

    /**
     * Records a failed login with code 11002 for the mode chosen by currentLoginType, plus a
     * "finish" api event with code -1.
     */
    @Override
    public void onRevokeRoleCancel() {
        TrackDataApi.loginResult(currentLoginType == 0 ? "6" : "8", false, 11002, "");
        HashMap<String, String> request = OperationsTrackDataApi.createStringHashMap("result", "2"
                , "code", String.valueOf(-1), "message", "revoke_role_cancel");
        OperationsTrackDataApi.apiEvent(currentLoginType == 0 ? "login_v2" : "tel_login",
                "finish", request);
    }

    /**
     * Posts uid and accessKey to restore.account on the login host. On failure, it tracks code
     * 11001 with the server message and toasts it. On success, a missing user or uid counts as
     * error 30000; otherwise the user is completed, saved, and the app returns to the welcome
     * screen.
     */
    @Override
    public void onRevokeRoleConfirm(String uid, final String accessKey, String idToken) {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", ParamsBuilder.builder()
                        .newParam("access_key", accessKey)
                        .newParam("uid", uid)
                        .build(),
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestFailed(int statusCode, String msg, Map<String, Object> data) {
                        String mode = currentLoginType == 0 ? "6" : "8";
                        TrackDataApi.loginResult(mode, false, 11001, msg);
                        HashMap<String, String> request = OperationsTrackDataApi.createStringHashMap("result", "2"
                                , "code", String.valueOf(statusCode), "message", msg);
                        OperationsTrackDataApi.apiEvent(currentLoginType == 0 ? "login_v2" : "tel_login",
                                "finish", request);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onRequestSuccess(User data) {
                        if (data == null || TextUtils.isEmpty(data.getUid())) {
                            ToastUtils.showToast(BaseLoginActivityV2.this.mContext.getString(ResourceUtil.getStringId(BaseLoginActivityV2.this.mContext, "gs_string_unknown_error")));
                            String mode = currentLoginType == 0 ? "6" : "8";
                            TrackDataApi.loginResult(mode, false, 30000, "restore_user_data_error");
                            HashMap<String, String> requestData = OperationsTrackDataApi.createStringHashMap("result", "2"
                                    , "code", String.valueOf(30000), "message", "data_error");
                            OperationsTrackDataApi.apiEvent(currentLoginType == 0 ? "login_v2" : "tel_login",
                                    "finish", requestData);
                            return;
                        }

                        // Login type and source come from currentLoginType, not from the server
                        // response.
                        data.setLoginType(currentLoginType);
                        data.setLoginFrom(currentLoginType == 0 ? "login_v2" : "tel_login");

                        String mode = currentLoginType == 0 ? "6" : "8";
                        TrackDataApi.loginResult(mode, true, 0, "");
                        HashMap<String, String> requestData = OperationsTrackDataApi.createStringHashMap("result", "1");
                        OperationsTrackDataApi.apiEvent(currentLoginType == 0 ? "login_v2" : "tel_login",
                                "finish", requestData);

                        // The access key and idToken come from the dialog arguments and are set on
                        // the returned user before it is saved.
                        data.setAccessKey(accessKey);
                        data.setIdToken(idToken);
                        UserModel.getInstance().saveUser(data);

                        ToastUtils.showToast(BaseLoginActivityV2.this.getString(ResourceUtil.getStringId(BaseLoginActivityV2.this, "gs_string_revoke_account_success")));
                        // All activities are closed before navigating. A routing failure is only
                        // printed, so the user is still saved even if the welcome screen cannot
                        // open.
                        BaseLoginActivityV2.this.finishAll();

                        try {
                            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uses the email-worded tip text; showTelAgreementDialog is the phone variant of the same
     * dialog.
     */
    public void showAgreementDialog(ILoginAgreementPrivacyPolicyTipCallback agree, String mode) {
        String resource = getString(ResourceUtil.getStringId(this, "gs_string_email_user_agreement_privacy_policy_tip"));
        showAgreementDialog(agree, resource, mode);
    }

    /**
     * Does nothing while the activity is finishing. Any dialog still showing is dismissed and
     * replaced, so at most one tip dialog is open from here.
     */
    public void showAgreementDialog(ILoginAgreementPrivacyPolicyTipCallback agree, String resource, String mode) {
        if (isFinishing()) {
            return;
        }

        if (agreementPrivacyPolicyTipDialog != null && agreementPrivacyPolicyTipDialog.isShowing()) {
            agreementPrivacyPolicyTipDialog.dismiss();
        }

        agreementPrivacyPolicyTipDialog = new LoginAgreementPrivacyPolicyTipDialog(this, resource, mode);
        agreementPrivacyPolicyTipDialog.setAgreeListener(() -> {
            // When there is no checkbox, agreeing neither checks anything nor calls the agree
            // callback, so the login is not retried.
            if (mCkAgreement != null) {
                mCkAgreement.setChecked(true);
                if (agree != null) {
                    agree.onAgree();
                }
            }
        });
        agreementPrivacyPolicyTipDialog.show();
    }

    public void showTelAgreementDialog(ILoginAgreementPrivacyPolicyTipCallback agree, String mode) {
        String resource = getString(ResourceUtil.getStringId(this, "gs_string_tel_user_agreement_privacy_policy_tip"));
        showAgreementDialog(agree, resource, mode);
    }

    /**
     * Twitter entry: tracks method "7" and account type "10", then routes to the Twitter login
     * screen; it is wired up only when the Twitter view exists on the 9626 platform.
     */
    private void twitterLogin() {
        if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) > 1000) {
            firstClicked = System.currentTimeMillis();

            if (isAgreementUnChecked()) {
                showAgreementDialog(() -> {
                    firstClicked = 0;
                    twitterLogin();
                }, "7");
                return;
            }

            HashMap<String, String> map = OperationsTrackDataApi
                    .createStringHashMap("method", "7");
            OperationsTrackDataApi.clickEvent(mPageName, "other_method",
                    map, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            TrackDataApi.chooseAccountType("10");

            RouterProxy.getInstance().build("/twitterLogin/TwitterLoginActivity").navigation();
        }
    }
}
