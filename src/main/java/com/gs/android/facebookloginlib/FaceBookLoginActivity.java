/*
 * Runs a Facebook sign-in or account-binding flow inside one activity, then exchanges the
 * resulting Facebook access token with the login host. onCreate reads the bind flag, registers the
 * SDK callback, and then starts the permission request. The SDK result comes back through
 * onActivityResult into the registered callback. On success that callback either binds the token
 * to the saved user or signs in with it. Sign-in can branch into a reCAPTCHA retry or a
 * revoke-role dialog, whose confirm and cancel callbacks land back on this activity. Every path
 * ends in finish or finishAll, with analytics events recorded along the way.
 */
package com.gs.android.facebookloginlib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.bussnessUtils.DialogUtils;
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
import com.gs.android.base.service.FaceBookLoginService;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the confirm and cancel listener for the revoke-role dialog shown during sign-in, so
 * those callbacks run against this activity's state.
 */
public class FaceBookLoginActivity extends BaseActivity implements BSRevokeRoleDialog.DeleteRoleConfirmListener {

    private static final String TAG = "FaceBookLoginActivity";
    /**
     * Created in faceBookLoginInit. It stays null until then, and onActivityResult treats null as
     * an authentication failure.
     */
    private CallbackManager callbackManager;

    /**
     * Read by every SDK callback to choose between bind and sign-in handling and their separate
     * tracking calls, so it must be set in initData before any result arrives.
     */
    private boolean isBind = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is the only way the SDK reaches the callback registered in
        // faceBookLoginInit; without it, none of onSuccess, onCancel or onError would fire.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            showToast(ResourceUtil.getString(this, "gs_string_auth_failed"));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs first so isBind is already set when the callbacks registered next read it.
        initData();

        faceBookLoginInit();
        // The service's logout is invoked before the new login request is started.
        FaceBookLoginService.INSTANCE.facebookLoginOut();
        doFaceBookLogin();
    }

    /**
     * Requests only the public_profile read permission. The result is delivered asynchronously via
     * onActivityResult.
     */
    private void doFaceBookLogin() {
        LoginManager.getInstance().logInWithReadPermissions(FaceBookLoginActivity.this, Arrays.asList("public_profile"));

    }

    /**
     * Sends the Facebook token together with the saved user's access key to the bind endpoint. On
     * success the user is routed to the binding page, and on failure the server message is shown.
     * Both paths close this activity.
     */
    private void doBind(final String faceBookAccessToken) {
        User user = UserModel.getInstance().getUser();
        // When no user is saved, an empty access key is sent rather than skipping the request.
        String accessKey = user != null ? user.getAccessKey() : "";

        Map<String, String> map = new HashMap<>();
        map.put("channel_type", "2");
        map.put("third_access_token", faceBookAccessToken);
        map.put("access_key", accessKey);

        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.bind.account", map, new SimpleHttpCallback<User>(User.class, this) {

            @Override
            public void onRequestSuccess(User data) {
                OperationsTrackDataApi.apiEvent("bind_info_page", "toast", OperationsTrackDataApi.createStringHashMap("method", "3", "button", "1", "result", "1"));
                UserInformationService.INSTANCE.trackResultBindInfor("bind_facebook", true, 0, "");

                // Runs only after the server accepted the bind, so the success toast and the
                // navigation never happen on a failed request.
                ToastUtils.showToast(ResourceUtil.getString(mContext, "gs_string_binding_success"));
                Router.getInstance().build("/userInforBind/UserInformationBindingActivity").navigation();
                finish();
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                UserInformationService.INSTANCE.trackResultBindInfor("bind_facebook", false, code, msg);
                OperationsTrackDataApi.apiEvent("bind_info_page", "toast", OperationsTrackDataApi.createStringHashMap("method", "3", "button", "1", "result", "2"));

                ToastUtils.showToast(msg);
                finish();
            }
        });
    }

    private void initData() {
        if (getIntent() != null) {
            // A missing is_bind extra defaults to false, meaning sign-in mode.
            isBind = getIntent().getBooleanExtra("is_bind", false);
        }
        // The facebook_login start event is recorded only for sign-in, matching the sign-in-only
        // finish events in the callbacks.
        if (!isBind) {
            OperationsTrackDataApi.apiEvent("facebook_login", "start");
        }
    }

    private void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public void faceBookLoginInit() {
        callbackManager = CallbackManager.Factory.create();
        // A single callback handles all three outcomes. Cancel and error both record failure
        // tracking (codes 13000 and 13001), toast, and finish; only a usable access token
        // continues.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onCancel() {
                        LogUtils.e(TAG, "FB login onCancel");

                        if (isBind) {
                            UserInformationService.INSTANCE.trackResultBindInfor("bind_facebook", false, 13000, "auth_cancel");
                        } else {
                            TrackDataApi.loginResult("9", false, 13000, "auth_cancel");
                            OperationsTrackDataApi.apiEvent("facebook_login", "finish",
                                    OperationsTrackDataApi.createStringHashMap(
                                            "result", "2",
                                            "code", String.valueOf(13000),
                                            "message", "auth_cancel"));
                        }
                        showToast(ResourceUtil.getString(FaceBookLoginActivity.this, "gs_string_cancel_auth"));
                        finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // The session is cleared through the service only for an authorization
                        // exception while a current access token still exists; other exception
                        // types leave the session as it is.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                FaceBookLoginService.INSTANCE.facebookLoginOut();
                            }
                        }
                        LogUtils.e(TAG, "FB login onError, message: " + exception.getMessage());
                        if (isBind) {
                            UserInformationService.INSTANCE.trackResultBindInfor("bind_facebook", false, 13001, exception.getMessage());
                        } else {
                            TrackDataApi.loginResult("9", false, 13001, exception.getMessage());
                            OperationsTrackDataApi.apiEvent("facebook_login", "finish",
                                    OperationsTrackDataApi.createStringHashMap(
                                            "result", "2",
                                            "code", String.valueOf(13001),
                                            "message", exception.getMessage()));
                        }
                        showToast(ResourceUtil.getString(FaceBookLoginActivity.this, "gs_string_auth_failed"));
                        finish();
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A success callback without a token is treated like an error, reusing
                        // code 13001 with message auth_failed, and returns before any network
                        // call.
                        if (loginResult == null || loginResult.getAccessToken() == null) {
                            if (isBind) {
                                UserInformationService.INSTANCE.trackResultBindInfor("bind_facebook", false, 13001, "auth_failed");
                            } else {
                                TrackDataApi.loginResult("9", false, 13001, "auth_failed");
                                OperationsTrackDataApi.apiEvent("facebook_login", "finish", OperationsTrackDataApi.createStringHashMap(
                                        "result", "2",
                                        "code", String.valueOf(13001),
                                        "message", "auth_failed"));
                            }
                            LogUtils.e(TAG, "FB login onError, loginResult is null");
                            showToast(ResourceUtil.getString(FaceBookLoginActivity.this, "gs_string_auth_failed"));
                            finish();
                            return;
                        }
                        // The progress dialog is shown before the one-second delay, so it stays up
                        // through the wait and the request that follows.
                        DialogUtils.getInstance().createProgress(FaceBookLoginActivity.this);
                        // Posts to the main looper with a 1000 ms delay. The lambda captures
                        // loginResult and reads its token only when it runs, then picks bind or
                        // sign-in from isBind.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if (isBind) {

                                doBind(loginResult.getAccessToken().getToken());
                            } else {
                                doSignIn(loginResult.getAccessToken().getToken(), null);
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Builds the sns.login request from the Facebook token plus the optional reCAPTCHA ticket and
     * payment voucher. It is called first with a null recaptchaToken and called again by itself
     * after a reCAPTCHA pass.
     */
    private void doSignIn(String faceBookAccessToken, String recaptchaToken) {
        Map<String, String> map = new HashMap<>();
        map.put("channel_type", "2");
        map.put("third_access_token", faceBookAccessToken);

        // An empty or null token leaves out the ticket key entirely, so the first attempt never
        // sends one.
        if (!TextUtils.isEmpty(recaptchaToken)) {
            map.put("ticket", recaptchaToken);
        }
        // The voucher from GameModel is attached only when non-empty; getSignData is read twice.
        if (!TextUtils.isEmpty(GameModel.getSignData())) {
            map.put("third_payment_voucher", GameModel.getSignData());
        }

        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.login", map, new SimpleHttpCallback<User>(User.class, this, true) {


            @Override
            public void onRequestSuccess(User data) {
                // A success reply without a uid is handled as failure code 30000 data_error and
                // nothing is saved.
                if (data == null || TextUtils.isEmpty(data.getUid())) {
                    String msg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error"));
                    TrackDataApi.loginResult("9", false, 30000, "data_error");
                    OperationsTrackDataApi.apiEvent("facebook_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(30000), "message", "data_error"));
                    ToastUtils.showToast(msg);

                    finish();
                } else {
                    // The login type and source are set before saveUser, so the stored user
                    // carries them.
                    data.setLoginType(2);
                    data.setLoginFrom("facebook_login");

                    UserModel.getInstance().saveUser(data);

                    TrackDataApi.loginResult("9", true, 0, "");
                    OperationsTrackDataApi.apiEvent("facebook_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "1"));

                    // finishAll runs before routing to WelcomeActivity. The route passes
                    // need_after_login_user_bind=true, unlike the restore path.
                    finishAll();
                    Router.getInstance().build("/loginMenu/WelcomeActivity").withBoolean("need_after_login_user_bind", true).navigation();
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // Every failure is reported to CollectionApi first, whichever branch follows.
                CollectionApi.login(false, 2, false, code, message);

                // Code 800011 is acted on only when data holds both uid and access_key. Otherwise
                // it falls through to the generic failure branch.
                if (code == 800011 && data != null && data.containsKey("uid") && data.containsKey("access_key")) {
                    String uid = (String) data.get("uid");
                    String accessKey = (String) data.get("access_key");
                    // id_token is optional: any missing or non-String value becomes an empty
                    // string passed to the dialog.
                    String fbToken = data.get("id_token") instanceof String ? (String) data.get("id_token") : "";
                    // The dialog is not shown on an activity that is finishing, because showing a
                    // dialog on a window that is going away fails. No tracking is recorded on this
                    // early return.
                    if (isFinishing()) {
                        return;
                    }
                    // Passes uid, accessKey and fbToken to the dialog; onRevokeRoleConfirm later
                    // receives the same three values.
                    BSRevokeRoleDialog dialog = new BSRevokeRoleDialog(FaceBookLoginActivity.this, true, uid, accessKey, fbToken);
                    dialog.setConfirmListener(FaceBookLoginActivity.this);
                    dialog.show();
                } else if (code == 200007 && data != null) {
                    // Code 200007 with a non-null data map starts reCAPTCHA with that map. A pass
                    // re-enters doSignIn with the same Facebook token, and a failure records code
                    // 11000 and finishes.
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onFail() {
                            TrackDataApi.loginResult("9", false, 11000, "");
                            OperationsTrackDataApi.apiEvent("facebook_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(11000)));
                            finish();
                        }

                        @Override
                        public void onSuccess(String token) {
                            doSignIn(faceBookAccessToken, token);
                        }
                    });
                } else {
                    // Any other failure, including 200007 with null data, records the server code
                    // and message, toasts the message and finishes.
                    TrackDataApi.loginResult("9", false, code, message);
                    OperationsTrackDataApi.apiEvent("facebook_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(code), "message", message));
                    ToastUtils.showToast(message);
                    finish();
                }
            }
        });
    }


    /**
     * Called when the user declines the revoke-role dialog. loginResult records 11002 while the
     * operations event records code -1 with message revoke_role_cancel.
     */
    @Override
    public void onRevokeRoleCancel() {

        // No toast is shown here; the activity simply closes after tracking.
        TrackDataApi.loginResult("9", false, 11002, "");
        OperationsTrackDataApi.apiEvent("facebook_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(-1), "message", "revoke_role_cancel"));
        finish();
    }

    /**
     * Restores the account by sending the access_key and uid from the dialog to restore.account;
     * the Facebook token is not part of this request.
     */
    @Override
    public void onRevokeRoleConfirm(final String uid, final String access_key, final String fbToken) {

        Map<String, String> params = ParamsBuilder.builder()
                .newParam("access_key", access_key)
                .newParam("uid", uid)
                .build();
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", params, new SimpleHttpCallback<User>(User.class, this) {

            @Override
            public void onRequestSuccess(User data) {
                // Same uid check as sign-in. The loginResult message here is
                // restore_user_data_error, but the operations event still says data_error.
                if (data == null || TextUtils.isEmpty(data.getUid())) {
                    String msg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error"));
                    TrackDataApi.loginResult("9", false, 30000, "restore_user_data_error");
                    OperationsTrackDataApi.apiEvent("facebook_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(30000), "message", "data_error"));
                    ToastUtils.showToast(msg);
                    finish();
                } else {
                    TrackDataApi.loginResult("9", true, 0, "");
                    OperationsTrackDataApi.apiEvent("facebook_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "1"));
                    data.setLoginType(2);
                    data.setLoginFrom("facebook_login");
                    // The access key and id token come from the dialog arguments, not the restore
                    // response, so the saved user holds the values from the 800011 reply.
                    data.setAccessKey(access_key);
                    data.setIdToken(fbToken);
                    UserModel.getInstance().saveUser(data);
                    ToastUtils.showToast(FaceBookLoginActivity.this.getString(ResourceUtil.getStringId(FaceBookLoginActivity.this.mContext, "gs_string_revoke_account_success")));
                    finishAll();
                    // Routes to WelcomeActivity without the need_after_login_user_bind extra that
                    // the sign-in path sets.
                    Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                }

            }


            // loginResult always records 11001, while the operations event carries the server's
            // actual code and message.
            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                TrackDataApi.loginResult("9", false, 11001, "");

                OperationsTrackDataApi.apiEvent("facebook_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(code), "message", msg));
                ToastUtils.showToast(msg);
                finish();
            }
        });

    }
}
