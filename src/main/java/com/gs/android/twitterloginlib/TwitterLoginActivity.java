/*
 * Runs Twitter authorization and then either signs in with the Twitter token or binds it to the
 * current user, depending on the "is_bind" intent extra. onCreate reads the extra, logs out of
 * Twitter through the shared service and starts authorization. The SDK result comes back through
 * onActivityResult, which must forward it to the same TwitterAuthClient. Sign-in failures can lead
 * to a recaptcha retry, or to a revoke-role dialog whose confirm callback restores the account.
 * Most outcomes record tracking events and then close the activity.
 */
package com.gs.android.twitterloginlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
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
import com.gs.android.base.service.TwitterLoginService;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.HashMap;
import java.util.Map;

/**
 * twitter login activity
 */
public class TwitterLoginActivity extends BaseActivity implements BSRevokeRoleDialog.DeleteRoleConfirmListener {

    private static final String TAG = "TwitterLoginActivity";
    /**
     * Chooses between the bind and sign-in flows. It also decides whether results go to
     * UserInformationService or to TrackDataApi and OperationsTrackDataApi.
     */
    private boolean isBind = false;
    /**
     * Created in doTwitterLogin. onActivityResult needs this same instance so the authorize
     * callback receives the result.
     */
    private TwitterAuthClient mTwitterAuthClient;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //安卓申请授权准备第三方登陆，使用 Twitter api 登陆授权
        if (mTwitterAuthClient != null) {
            // Forwarding lets the SDK call the Callback passed to authorize, with either success
            // or failure.
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        } else {
            // With no client there is nothing to take the result, so it is treated as an auth
            // failure and the activity closes.
            showToast(ResourceUtil.getString(this, "gs_string_auth_failed"));
            finish();
        }
    }

    private void initData() {
        if (getIntent() != null) {
            // A missing extra defaults to false, which means sign-in.
            isBind = getIntent().getBooleanExtra("is_bind", false);
        }
        if (!isBind) {
            // Only sign-in records a start event; the bind flow reports only its result.
            OperationsTrackDataApi.apiEvent("twitter_login", "start");
        }
    }

    private void showToast(String string) {
        ToastUtils.showToast(string);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        // Runs before doTwitterLogin, so any earlier session is cleared before the new authorize
        // call.
        TwitterLoginService.INSTANCE.twitterLoginOut();
        doTwitterLogin();
    }

    private void doTwitterLogin() {
        //安卓申请授权准备第三方登陆，使用 Twitter api 登陆授权
        mTwitterAuthClient = new TwitterAuthClient();
        // Starts the Twitter authorization flow with this activity; the outcome arrives later
        // through onActivityResult.
        mTwitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException exception) {

                // Error code 13001 is used both here and for a success that carries no token; only
                // the message differs.
                if (isBind) {
                    UserInformationService.INSTANCE.trackResultBindInfor("bind_twitter", false, 13001, exception.getMessage());
                } else {
                    TrackDataApi.loginResult("10", false, 13001, exception.getMessage());
                    Map<String, String> params = OperationsTrackDataApi.createStringHashMap(
                            "result", "2",
                            "code", String.valueOf(13001),
                            "message", exception.getMessage()
                    );
                    OperationsTrackDataApi.apiEvent("twitter_login", "finish", params);
                }
                LogUtils.e(TAG, "Twitter login onError, message is " + exception.getMessage());
                showToast(ResourceUtil.getString(TwitterLoginActivity.this, "gs_string_auth_failed"));

                finish();
            }

            @Override
            public void success(Result<TwitterSession> result) {
                //成功回调

                TwitterAuthToken twitterAuthToken = null;

                // Each link is checked, so a missing session or token goes to the same failure
                // branch, with the message "auth_failed".
                if (result != null && result.data != null && result.data.getAuthToken() != null) {
                    twitterAuthToken = result.data.getAuthToken();
                }

                if (twitterAuthToken != null) {
                    String token = twitterAuthToken.token;
                    String secret = twitterAuthToken.secret;

                    if (isBind) {
                        doBind(token, secret);
                    } else {
                        // The recaptcha argument starts as null, so the first request carries no
                        // "ticket" parameter.
                        doSignIn(token, secret, null);
                    }
                } else {
                    if (isBind) {
                        UserInformationService.INSTANCE.trackResultBindInfor("bind_twitter", false, 13001, "auth_failed");
                    } else {
                        TrackDataApi.loginResult("10", false, 13001, "auth_failed");
                        Map<String, String> params = OperationsTrackDataApi.createStringHashMap(
                                "result", "2",
                                "code", String.valueOf(13001),
                                "message", "auth_failed"
                        );
                        OperationsTrackDataApi.apiEvent("twitter_login", "finish", params);
                    }

                    LogUtils.e(TAG, "Twitter login onError, data is null");
                    showToast(ResourceUtil.getString(TwitterLoginActivity.this, "gs_string_auth_failed"));
                    finish();
                }

            }
        });
    }


    /**
     * Sends the Twitter token and secret to the sign-in endpoint. It can call itself again with a
     * recaptcha result when the server asks for one.
     */
    private void doSignIn(final String token, final String secret, String recaptcha) {

        Map<String, String> params = new HashMap<>();
        params.put("channel_type", "3");
        params.put("third_access_token", token);
        params.put("third_token_secret", secret);
        // A ticket is present only on a retry after a recaptcha succeeds.
        if (!TextUtils.isEmpty(recaptcha)) {
            params.put("ticket", recaptcha);
        }
        // The optional sign data is added only when GameModel has a non-empty value.
        if (!TextUtils.isEmpty(GameModel.getSignData())) {
            params.put("third_payment_voucher", GameModel.getSignData());
        }

        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.login", params
                , new SimpleHttpCallback<User>(User.class, TwitterLoginActivity.this, true) {
                    @Override
                    public void onRequestSuccess(User result) {
                        // A successful response with a null user or an empty uid is still treated
                        // as a failure, code 30000 "data_error".
                        if (result == null || TextUtils.isEmpty(result.getUid())) {
                            String msg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error"));
                            TrackDataApi.loginResult("10", false, 30000, "data_error");
                            Map<String, String> eventData = OperationsTrackDataApi.createStringHashMap(
                                    "result", "2",
                                    "code", String.valueOf(30000),
                                    "message", "data_error"
                            );
                            OperationsTrackDataApi.apiEvent("twitter_login", "finish", eventData);
                            showToast(msg);
                            finish();
                        } else {
                            // Sets login type 4 and source "twitter_login" before saving, so the
                            // stored user records how it signed in. The same 4 is the type passed
                            // to CollectionApi.login on failure.
                            result.setLoginType(4);
                            result.setLoginFrom("twitter_login");
                            UserModel.getInstance().saveUser(result);
                            TrackDataApi.loginResult("10", true, 0, "");
                            Map<String, String> eventData = OperationsTrackDataApi.createStringHashMap(
                                    "result", "1"
                            );
                            OperationsTrackDataApi.apiEvent("twitter_login", "finish", eventData);
                            // Closes the other activities before routing to the welcome screen
                            // with need_after_login_user_bind set to true; the restore path routes
                            // there without this flag.
                            finishAll();
                            Router.getInstance().build("/loginMenu/WelcomeActivity")
                                    .withBoolean("need_after_login_user_bind", true).navigation();
                        }
                    }

                    @Override
                    public void onRequestFailed(int error_code, String message, Map<String, Object> data) {
                        // The failed login is recorded for every error code before the branches
                        // below.
                        CollectionApi.login(false, 4, false, error_code, message);
                        // Code 800011 opens the revoke dialog only when data has both uid and
                        // access_key. id_token is optional: if it is absent or not a String it
                        // becomes "". For example, {uid:"u1", access_key:"k1"} gives idToken "".
                        // This activity then stays open until a dialog callback runs.
                        if (error_code == 800011 && data != null && data.containsKey("uid") && data.containsKey("access_key")) {
                            String uid = (String) data.get("uid");
                            String access_key = (String) data.get("access_key");
                            String idToken = (data.get("id_token") instanceof String) ? (String) data.get("id_token") : "";
                            // Skips showing a dialog when the activity is already closing.
                            if (isFinishing()) {
                                return;
                            }
                            BSRevokeRoleDialog dialog = new BSRevokeRoleDialog(TwitterLoginActivity.this, true, uid, access_key, idToken);
                            dialog.setConfirmListener(TwitterLoginActivity.this);
                            dialog.show();
                        } else if (error_code == 200007 && data != null) {
                            // Code 200007 with data starts a recaptcha. On success doSignIn is
                            // called again with the same token and secret plus the result, so
                            // another 200007 would start another round.
                            RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                                @Override
                                public void onFail() {
                                    // A recaptcha failure ends sign-in with code 11000 and an
                                    // empty message.
                                    TrackDataApi.loginResult("10", false, 11000, "");
                                    Map<String, String> eventData = OperationsTrackDataApi.createStringHashMap(
                                            "result", "2",
                                            "code", String.valueOf(11000)
                                    );
                                    OperationsTrackDataApi.apiEvent("twitter_login", "finish", eventData);
                                    TwitterLoginActivity.this.finish();
                                }

                                @Override
                                public void onSuccess(String recaptcha) {
                                    doSignIn(token, secret, recaptcha);
                                }
                            });
                        } else {
                            // Any other error is reported with the server's code and message, and
                            // that message is shown as the toast.
                            TrackDataApi.loginResult("10", false, error_code, message);
                            Map<String, String> eventData = OperationsTrackDataApi.createStringHashMap(
                                    "result", "2",
                                    "code", String.valueOf(error_code),
                                    "message", message
                            );
                            OperationsTrackDataApi.apiEvent("twitter_login", "finish", eventData);
                            ToastUtils.showToast(message);
                            finish();
                        }
                    }
                });
    }

    /**
     * Binds the Twitter token and secret to the signed-in user, identified by the user's access
     * key.
     */
    private void doBind(final String token, String secret) {
        User user = UserModel.getInstance().getUser();
        // With no saved user the access key stays "", and that empty value is still sent.
        String access_key = "";
        if (user != null) {
            access_key = user.getAccessKey();
        }
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", "3");
        params.put("third_access_token", token);
        params.put("third_token_secret", secret);
        params.put("access_key", access_key);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.bind.account"
                , params, new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User result) {
                        // Bind outcomes are tracked on "bind_info_page" with result "1" for
                        // success and "2" for failure. The bind result also goes to
                        // UserInformationService.
                        Map<String, String> eventData = OperationsTrackDataApi.createStringHashMap(
                                "method", "4",
                                "button", "1",
                                "result", "1"
                        );
                        OperationsTrackDataApi.apiEvent("bind_info_page", "toast", eventData);
                        UserInformationService.INSTANCE.trackResultBindInfor("bind_twitter", true, 0, "");
                        ToastUtils.showToast(ResourceUtil.getString(mContext, "gs_string_binding_success"));
                        // On success it opens the binding page before closing this activity. On
                        // failure it only shows the server message and closes.
                        Router.getInstance().build("/userInforBind/UserInformationBindingActivity").navigation();
                        finish();
                    }

                    @Override
                    public void onRequestFailed(int error_code, String message, Map<String, Object> data) {
                        Map<String, String> eventData = OperationsTrackDataApi.createStringHashMap(
                                "method", "4",
                                "button", "1",
                                "result", "2"
                        );
                        OperationsTrackDataApi.apiEvent("bind_info_page", "toast", eventData);
                        UserInformationService.INSTANCE.trackResultBindInfor("bind_twitter", false, error_code, message);
                        ToastUtils.showToast(message);
                        finish();
                    }
                });
    }

    /**
     * Called when the revoke dialog is dismissed without restoring the account.
     */
    @Override
    public void onRevokeRoleCancel() {
        // Reports code 11002 to loginResult but "-1" in the finish event, so the two trackers
        // carry different codes for a cancel.
        TrackDataApi.loginResult("10", false, 11002, "");
        Map<String, String> eventData = OperationsTrackDataApi.createStringHashMap(
                "result", "2",
                "code", String.valueOf(-1),
                "message", "revoke_role_cancel"
        );
        OperationsTrackDataApi.apiEvent("twitter_login", "finish", eventData);
        finish();
    }

    /**
     * Receives the uid, access_key and idToken taken from the 800011 error data and asks the
     * server to restore that account.
     */
    @Override
    public void onRevokeRoleConfirm(String uid, final String access_key, final String idToken) {
        NetworkUtil.execute(Host.loginHost
                , "/gapi/client/restore.account"
                , ParamsBuilder.builder()
                        .newParam("access_key", access_key)
                        .newParam("uid", uid)
                        .build()
                , new SimpleHttpCallback<User>(User.class, TwitterLoginActivity.this) {
                    @Override
                    public void onRequestSuccess(User result) {
                        // As in sign-in, a null user or an empty uid counts as failure code 30000,
                        // but loginResult gets "restore_user_data_error" while the event gets
                        // "data_error".
                        if (result == null || TextUtils.isEmpty(result.getUid())) {
                            String msg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error"));
                            TrackDataApi.loginResult("10", false, 30000, "restore_user_data_error");
                            Map<String, String> eventData = OperationsTrackDataApi.createStringHashMap(
                                    "result", "2",
                                    "code", String.valueOf(30000),
                                    "message", "data_error"
                            );
                            OperationsTrackDataApi.apiEvent("twitter_login", "finish", eventData);
                            ToastUtils.showToast(msg);
                            finish();
                        } else {
                            TrackDataApi.loginResult("10", true, 0, "");
                            Map<String, String> eventData = OperationsTrackDataApi.createStringHashMap(
                                    "result", "1"
                            );
                            OperationsTrackDataApi.apiEvent("twitter_login", "finish", eventData);
                            result.setLoginType(4);
                            result.setLoginFrom("twitter_login");
                            // The access key and id token from the error data are set on the
                            // returned user before saving, replacing any values the response
                            // carried.
                            result.setAccessKey(access_key);
                            result.setIdToken(idToken);
                            UserModel.getInstance().saveUser(result);
                            ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gs_string_revoke_account_success")));
                            // Routes to the welcome screen without need_after_login_user_bind,
                            // unlike a normal sign-in.
                            finishAll();
                            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                        }
                    }

                    @Override
                    public void onRequestFailed(int error_code, String message, Map<String, Object> data) {
                        // loginResult gets the fixed code 11001 with an empty message, while the
                        // finish event carries the server's code and message.
                        TrackDataApi.loginResult("10", false, 11001, "");
                        Map<String, String> eventData = OperationsTrackDataApi.createStringHashMap(
                                "result", "2",
                                "code", String.valueOf(error_code),
                                "message", message
                        );
                        OperationsTrackDataApi.apiEvent("twitter_login", "finish", eventData);
                        ToastUtils.showToast(message);
                        finish();
                    }
                });
    }
}
