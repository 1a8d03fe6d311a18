/*
 * Runs Google sign-in and sends the resulting auth code and Google id to the login server for one
 * of three flows picked from the launching intent: upgrading a tourist account, binding Google to
 * the logged-in account, or plain sign-in. onCreate starts the Google flow, onActivityResult hands
 * its result to GoogleLoginImp, and googleLoginSucceed or googleLoginFailed route the outcome.
 * Sign-in can retry itself after a recaptcha challenge, or open a revoke-role dialog whose confirm
 * restores the account with a further request. Most outcomes toast and finish this activity, while
 * successes save the user and move on to another screen, reporting results to the tracking APIs
 * along the way.
 */
package com.gs.android.googlelogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSMessageDialog;
import com.gs.android.base.widget.BSRevokeRoleDialog;

import java.util.HashMap;
import java.util.Map;

public class GoogleLoginActivity extends BaseActivity implements View.OnClickListener, GoogleLoginImp.GoogleLoginListener, BSRevokeRoleDialog.DeleteRoleConfirmListener {

    /**
     * Created in onCreate; onActivityResult uses it without a null check, so it must be set before
     * any result arrives.
     */
    private GoogleLoginImp googleLoginImp;
    /**
     * Set from the "touristUpgrade" extra; with isBind it decides whether the google_login start
     * and failure events are tracked, which happens only for plain sign-in.
     */
    private boolean isTouristUpgrade = false;
    /**
     * Set from the "is_bind" extra; it selects doUserCenterBind unless a tourist upgrade is
     * requested, which takes precedence.
     */
    private boolean isBind = false;

    @Override
    public void onClick(View view) {

    }

    /**
     * initData runs first so the flags are in place before the Google flow starts; the listener is
     * registered before doGoogleLogin, after signOut.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        googleLoginImp = new GoogleLoginImp();
        googleLoginImp.init(this);
        googleLoginImp.signOut();
        googleLoginImp.setGoogleLoginListener(this);
        googleLoginImp.doGoogleLogin();
    }

    private void initData() {
        // Without an intent both flags stay false, which selects plain sign-in and tracks the
        // start event.
        if (getIntent() != null) {
            isBind = getIntent().getBooleanExtra("is_bind", false);
            isTouristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
        }

        if (!isTouristUpgrade && !isBind) {
            OperationsTrackDataApi.apiEvent("google_login", "start");
        }
    }

    /**
     * Binds the Google account to the logged-in user through sns.bind.account; with no saved user
     * the access_key is sent as an empty string. Both outcomes finish this activity, and success
     * first opens the binding information page.
     */
    private void doUserCenterBind(final String googleAuthCode, final String googleId) {
        User user = UserModel.getInstance().getUser();
        String accessKey = user != null ? user.getAccessKey() : "";
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("channel_type", "1");
        paramMap.put("third_access_token", googleId);
        paramMap.put("google_code", googleAuthCode);
        paramMap.put("access_key", accessKey);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.bind.account", paramMap, new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestFailed(int status, String message, Map<String, Object> data) {
                UserInformationService.INSTANCE.trackResultBindInfor("bind_google", false, status, message);
                OperationsTrackDataApi.apiEvent("bind_info_page", "toast", OperationsTrackDataApi.createStringHashMap("method", "5",
                        "button", "1",
                        "result", "2"));
                ToastUtils.showToast(message);
                finish();
            }

            @Override
            public void onRequestSuccess(User user) {
                OperationsTrackDataApi.apiEvent("bind_info_page", "toast", OperationsTrackDataApi.createStringHashMap("method", "5",
                        "button", "1",
                        "result", "1"));
                UserInformationService.INSTANCE.trackResultBindInfor("bind_google", true, 0, "");
                ToastUtils.showToast(ResourceUtil.getString(mContext, "gs_string_binding_success"));
                Router.getInstance().build("/userInforBind/UserInformationBindingActivity").navigation();
                finish();
            }
        });
    }

    /**
     * Upgrades the tourist account by binding Google to it through tour.bind.sns, sending the
     * saved user's access key or an empty one when no user is saved.
     */
    private void doBind(final String googleAuthCode, final String googleId) {
        User user = UserModel.getInstance().getUser();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("channel_type", "1");
        paramMap.put("google_code", googleAuthCode);
        paramMap.put("third_access_token", googleId);
        paramMap.put("access_key", user != null ? user.getAccessKey() : "");


        NetworkUtil.execute(Host.loginHost, "/gapi/client/tour.bind.sns", paramMap, new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestFailed(int status, String message, Map<String, Object> data) {
                TrackDataApi.guestUpgradeResult("2", false, status, message);
                OperationsTrackDataApi.apiEvent("account_upgrade", "result",
                        OperationsTrackDataApi.createStringHashMap("method", "2",
                                "result", "2"));
                // For 800027 a message dialog with the role-conflict text is shown and either of
                // its buttons finishes the activity; an exception while building the dialog is
                // only printed, and no finish follows on that path. Every other failure toasts the
                // server message and finishes at once.
                if (status == 800027) {
                    try {
                        final BSMessageDialog dialog = new BSMessageDialog(mContext, false);
                        dialog.setConfirmListener(new BSMessageDialog.MessageConfirmListener() {
                            @Override
                            public void onMessageCancel() {
                                finish();
                            }

                            @Override
                            public void onMessageConfirm() {
                                finish();
                            }
                        });
                        dialog.setMessage(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_role_conflict")));
                        dialog.setBtnOkText(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_role_conflict_ok")));
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(message);
                    finish();
                }
            }

            @Override
            public void onRequestSuccess(User user) {
                // A non-null user replaces the tourist: the cached tourist access key for this app
                // id is deleted, and the user is saved as login type 1 with login source
                // account_upgrade.
                if (user != null) {
                    TouristUtils tu = new TouristUtils();
                    tu.deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                    user.setLoginType(1);
                    user.setLoginFrom("account_upgrade");

                    UserModel.getInstance().saveUser(user);
                    OperationsTrackDataApi.apiEvent("account_upgrade", "result",
                            OperationsTrackDataApi.createStringHashMap("method", "2",
                                    "result", "1"));
                    TrackDataApi.guestUpgradeResult("2", true, 0, "");
                    // finishAll runs before navigating; the from_user_center, from_pay, from_game
                    // flags and the payInfo bundle are copied from this activity's intent onto the
                    // success page route.
                    finishAll();
                    Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity")
                            .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                            .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                            .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                            .withBoolean("from_game", getIntent().getBooleanExtra("from_game", false))
                            .navigation();
                } else {
                    // A null user body is treated as a failed upgrade, tracked with code 30000 and
                    // data_error.
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.guestUpgradeResult("2", false, 30000, "data_error");
                    OperationsTrackDataApi.apiEvent("account_upgrade", "result",
                            OperationsTrackDataApi.createStringHashMap("method", "2",
                                    "result", "2"));
                    finish();
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on unfiltered, with requestCode and resultCode untouched, so
        // GoogleLoginImp receives every activity result this screen gets.
        googleLoginImp.handleLoginResult(requestCode, resultCode, data, true);
    }

    /**
     * Re-reads the touristUpgrade extra, which matches isTouristUpgrade whenever an intent exists;
     * a tourist upgrade wins over is_bind, and only when neither is set does plain sign-in start,
     * with no captcha ticket.
     */
    @Override
    public void googleLoginSucceed(String googleAuthCode, String googleId) {
        if (getIntent().getBooleanExtra("touristUpgrade", false)) {
            doBind(googleAuthCode, googleId);
        } else {
            if (isBind) {
                doUserCenterBind(googleAuthCode, googleId);
            } else {
                doSignIn(googleAuthCode, googleId, null);
            }
        }
    }


    /**
     * Posts the Google code and id to sns.login; ticket is added only when non-empty, so the first
     * call with null omits it and the recaptcha retry includes it. The game's sign data is sent as
     * third_payment_voucher only when present.
     */
    private void doSignIn(final String google_authCode, final String google_id, String ticket) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("channel_type", "1");
        paramMap.put("google_code", google_authCode);
        paramMap.put("third_access_token", google_id);
        if (!TextUtils.isEmpty(ticket))
            paramMap.put("ticket", ticket);
        if (!TextUtils.isEmpty(GameModel.getSignData())) {
            paramMap.put("third_payment_voucher", GameModel.getSignData());
        }

        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.login", paramMap, new SimpleHttpCallback<User>(User.class, this, true) {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                CollectionApi.login(false, 1, false, code, message);
                // Failure 800011 with uid and access_key in the data opens a revoke-role dialog
                // carrying those values plus id_token when it is a String, otherwise an empty
                // string; this activity is the dialog's listener, so the choice comes back through
                // onRevokeRoleConfirm or onRevokeRoleCancel.
                if (code == 800011 && data != null && data.containsKey("uid") && data.containsKey("access_key")) {
                    final String uid = (String) data.get("uid");
                    final String accessKey = (String) data.get("access_key");
                    String idToken = "";
                    if (data.get("id_token") instanceof String) {
                        idToken = (String) data.get("id_token");
                    }
                    // No dialog is built once the activity is finishing, and nothing else is done
                    // on that path.
                    if (isFinishing())
                        return;
                    BSRevokeRoleDialog dialog = new BSRevokeRoleDialog(GoogleLoginActivity.this, true, uid, accessKey, idToken);
                    dialog.setConfirmListener(GoogleLoginActivity.this);
                    // offer to restore the account
                    dialog.show();
                } else if (code == 200007 && data != null) {//出现人机验证
                    // Failure 200007 with data starts a recaptcha challenge; on success doSignIn
                    // runs again with the same Google values plus the returned ticket, so a new
                    // challenge can repeat this cycle, and on failure code 11000 is tracked and
                    // the activity finishes.
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onFail() {
                            TrackDataApi.loginResult("7", false, 11000, "");
                            OperationsTrackDataApi.apiEvent("google_login", "finish",
                                    OperationsTrackDataApi.createStringHashMap("result", "2",
                                            "code", String.valueOf(11000)));
                            finish();
                        }

                        @Override
                        public void onSuccess(String ticket) {
                            doSignIn(google_authCode, google_id, ticket);
                        }
                    });
                } else {
                    // Every other failure, including 800011 without uid or access_key and 200007
                    // with null data, is tracked with the server code and message, toasted, and
                    // ends the activity.
                    TrackDataApi.loginResult("7", false, code, message);
                    OperationsTrackDataApi.apiEvent("google_login", "finish",
                            OperationsTrackDataApi.createStringHashMap("result", "2",
                                    "code", String.valueOf(code),
                                    "message", message));
                    ToastUtils.showToast(message);
                    finish();
                }
            }

            @Override
            public void onRequestSuccess(User user) {
                // Success needs a user with a non-empty uid; it is saved as login type 1 with
                // login source google_login, and AgreementTask.check takes over rather than this
                // activity finishing itself.
                if (user != null && !TextUtils.isEmpty(user.getUid())) {
                    user.setLoginType(1);
                    user.setLoginFrom("google_login");
                    UserModel.getInstance().saveUser(user);
                    TrackDataApi.loginResult("7", true, 0, "");
                    OperationsTrackDataApi.apiEvent("google_login", "finish",
                            OperationsTrackDataApi.createStringHashMap("result", "1"));
                    AgreementTask.check(GoogleLoginActivity.this, false, false);
                } else {
                    // A missing user or empty uid counts as a failed login, tracked with code
                    // 30000 and data_error.
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.loginResult("7", false, 30000, "data_error");
                    OperationsTrackDataApi.apiEvent("google_login", "finish",
                            OperationsTrackDataApi.createStringHashMap("result", "2",
                                    "code", String.valueOf(30000),
                                    "message", "data_error"));
                    finish();
                }
            }
        });
    }

    @Override
    public void googleLoginFailed(int status, String message) {
        // Failure events are tracked only for plain sign-in, matching the start event in initData,
        // but the toast and finish happen in every mode.
        if (!isTouristUpgrade && !isBind) {
            OperationsTrackDataApi.apiEvent("google_login", "finish",
                    OperationsTrackDataApi.createStringHashMap("result", "2",
                            "code", String.valueOf(status),
                            "message", message));
        }
        ToastUtils.showToast(message);
        finish();
    }

    @Override
    public void onRevokeRoleCancel() {
        // Declining the restore ends the login as failed: loginResult gets 11002 while the
        // operations event reports -1 with revoke_role_cancel.
        TrackDataApi.loginResult("7", false, 11002, "");
        OperationsTrackDataApi.apiEvent("google_login", "finish",
                OperationsTrackDataApi.createStringHashMap("result", "2",
                        "code", String.valueOf(-1),
                        "message", "revoke_role_cancel"));
        finish();
    }

    /**
     * Restores the account offered by the dialog through restore.account, using the uid and access
     * key that came back with the 800011 failure.
     */
    @Override
    public void onRevokeRoleConfirm(String uid, final String access_key, final String idToken) { //恢复账号 相当于重新下旧账号了
        // The access key and id token are final so the success callback can copy them onto the
        // restored user.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", ParamsBuilder.builder().newParam("access_key",
                access_key).newParam("uid", uid).build(), new SimpleHttpCallback<User>(User.class, this) {

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // A failed restore is tracked with 11001 in loginResult while the operations event
                // carries the server code and message.
                TrackDataApi.loginResult("7", false, 11001, "");
                OperationsTrackDataApi.apiEvent("google_login", "finish",
                        OperationsTrackDataApi.createStringHashMap("result", "2",
                                "code", String.valueOf(code),
                                "message", message));
                ToastUtils.showToast(message);
                finish();
            }


            @Override
            public void onRequestSuccess(User user) {
                // Success again needs a non-empty uid; the returned user then gets login type 1,
                // source google_login, and the access key and id token from the dialog set before
                // saving, so the saved user carries the credentials from the failed sign-in's
                // data.
                if (user != null && !TextUtils.isEmpty(user.getUid())) {
                    TrackDataApi.loginResult("7", true, 0, "");
                    OperationsTrackDataApi.apiEvent("google_login", "finish",
                            OperationsTrackDataApi.createStringHashMap("result", "1"));
                    user.setLoginType(1);
                    user.setLoginFrom("google_login");
                    user.setAccessKey(access_key);
                    user.setIdToken(idToken);

                    UserModel.getInstance().saveUser(user);
                    ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gs_string_revoke_account_success")));

                    // All activities are finished before WelcomeActivity opens, so the restored
                    // account continues from the welcome screen rather than this one.
                    finishAll();

                    Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                } else {
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    // A missing user or uid here is tracked as restore_user_data_error in
                    // loginResult, while the operations event reports data_error.
                    TrackDataApi.loginResult("7", false, 30000, "restore_user_data_error");
                    OperationsTrackDataApi.apiEvent("google_login", "finish",
                            OperationsTrackDataApi.createStringHashMap("result", "2",
                                    "code", String.valueOf(30000),
                                    "message", "data_error"));
                    finish();
                }

            }
        });

    }
}
