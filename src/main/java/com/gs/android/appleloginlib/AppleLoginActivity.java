/*
 * Runs an Apple sign-in and then, depending on the launch intent, logs the user in, binds Apple to
 * the current account from the user center, or upgrades a tourist account. onCreate reads the mode
 * flags, registers itself as AppleLoginImp's listener and starts the web authorization. The result
 * comes back through onActivityResult into AppleLoginImp.handleLoginResult, which calls
 * appleLoginSucceed or appleLoginFailed. Each mode posts the Apple authorization code to its own
 * endpoint on Host.loginHost. It then finishes, navigates elsewhere, or opens a dialog whose
 * listener carries the flow on; a login rejected with 800011 goes through BSRevokeRoleDialog, and
 * one rejected with 200007 is retried after a recaptcha.
 */
package com.gs.android.appleloginlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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

/**
 * Implements both listener interfaces, so the Apple result and the role-restore dialog's buttons
 * both call back into this activity.
 */
public class AppleLoginActivity extends BaseActivity
        implements AppleLoginImp.AppleLoginListener, BSRevokeRoleDialog.DeleteRoleConfirmListener {

    /**
     * Both mode flags are set from the launch intent by initData before anything else runs. When
     * both are false the activity is in plain login mode, the only mode that sends the apple_login
     * start and failure tracking events.
     */
    private boolean isTouristUpgrade = false;
    private boolean isBind = false;
    /**
     * Created in onCreate, so onActivityResult depends on onCreate having run first.
     */
    private AppleLoginImp appleLoginImp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on; AppleLoginImp ignores request codes other than its own and
        // otherwise answers through this activity's listener methods.
        appleLoginImp.handleLoginResult(requestCode, resultCode, data, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the web login starts so the mode flags are set and the start event is sent
        // first.
        initData();
        appleLoginImp = new AppleLoginImp();
        // init stores this activity as the one that launches the web page and receives its result.
        // The listener must be set before doAppleLogin starts AppleLoginWebActivity; signOut has
        // an empty body in AppleLoginImp.
        appleLoginImp.init(this);
        appleLoginImp.signOut();
        appleLoginImp.setAppleLoginListener(this);
        appleLoginImp.doAppleLogin();
    }

    @Override
    public void appleLoginSucceed(String code, String appleId) {
        // The tourist-upgrade flag is read again from the intent here. It is tested before isBind,
        // so an intent carrying both extras takes the upgrade path.
        boolean isTouristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
        if (isTouristUpgrade) {
            // 只绑定账号
            doBind(code, appleId);
        } else if (isBind) {
            // 用户绑定
            doUserCenterBind(code, appleId);
        } else {
            // 直接登录 绑定新账号
            doSignIn(code, appleId, null);
        }
    }

    /**
     * Links the Apple account to the logged-in user from the user center by sending the code with
     * that user's access key; with no saved user, an empty key is sent. Both outcomes record the
     * result, show a toast and finish, but only success opens the binding page.
     */
    private void doUserCenterBind(String code, String appleId) {
        User oldUser = UserModel.getInstance().getUser();
        String ak = "";
        if (oldUser != null) {
            ak = oldUser.getAccessKey();
        }
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", "4");
        params.put("apple_auth_code", code);
        params.put("apple_type", "2");
        params.put("access_key", ak);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.bind.account", params,
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User user) {
                        OperationsTrackDataApi.apiEvent("bind_info_page", "toast",
                                OperationsTrackDataApi.createStringHashMap("method", "6",
                                        "button", "1", "result", "1"));
                        UserInformationService.INSTANCE.trackResultBindInfor("bind_apple", true, 0, "");

                        ToastUtils.showToast(ResourceUtil.getString(mContext, "gs_string_binding_success"));
                        //绑定成功
                        Router.getInstance().build("/userInforBind/UserInformationBindingActivity").navigation();

                        finish();

                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errMsg, Map<String, Object> errMap) {
                        UserInformationService.INSTANCE.trackResultBindInfor("bind_apple", false, errorCode, errMsg);
                        OperationsTrackDataApi.apiEvent("bind_info_page", "toast",
                                OperationsTrackDataApi.createStringHashMap("method", "6",
                                        "button", "1", "result", "2"));

                        ToastUtils.showToast(errMsg);
                        finish();
                    }
                });
    }

    /**
     * Logs in with the Apple code. ticket is null on the first call and holds the recaptcha result
     * on a retry, and it is sent only when non-empty; the payment voucher from GameModel is
     * attached when present.
     */
    private void doSignIn(final String code, final String id, String ticket) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", "4");

        params.put("apple_auth_code", code);
        params.put("apple_type", "2");
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }
        if (!TextUtils.isEmpty(GameModel.getSignData())) {
            params.put("third_payment_voucher", GameModel.getSignData());
        }

        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.login", params,
                new SimpleHttpCallback<User>(User.class, this, true) {
                    @Override
                    public void onRequestSuccess(User user) {
                        // A non-null user with a uid is saved as the current user with login type
                        // 5 and source apple_login, and AgreementTask.check takes over from there;
                        // this branch does not call finish. A response without a uid is reported
                        // as data error 30000 and ends the activity.
                        if (user != null && !TextUtils.isEmpty(user.getUid())) {

                            user.setLoginType(5);
                            user.setLoginFrom("apple_login");
                            UserModel.getInstance().saveUser(user);
                            //埋点
                            TrackDataApi.loginResult("4", true, 0, "");
                            OperationsTrackDataApi.apiEvent("apple_login", "finish",
                                    OperationsTrackDataApi.createStringHashMap("result", "1"));

                            AgreementTask.check(AppleLoginActivity.this, false, false);
                        } else {
                            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                            //埋点
                            TrackDataApi.loginResult("4", false, 30000, "data_error");
                            OperationsTrackDataApi.apiEvent("apple_login", "finish",
                                    OperationsTrackDataApi.createStringHashMap("result", "2",
                                            "code", String.valueOf(30000), "message", "data_error"));

                            finish();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errMsg, Map<String, Object> errMap) {

                        // Recorded for every failure before the branches below decide how to
                        // continue.
                        CollectionApi.login(false, 5, false, errorCode, errMsg);

                        // 800011 opens the restore dialog only when the error map carries both uid
                        // and access_key; otherwise it falls through to the generic branch. For
                        // example, 800011 with a map holding only uid shows the server message and
                        // finishes.
                        if (errorCode == 800011 && errMap != null
                                && errMap.containsKey("uid") && errMap.containsKey("access_key")) {
                            // 返回的数据包含UID及access key时，走 第三方角色恢复弹窗
                            String rUid = (String) errMap.get("uid");
                            String rAccessKey = (String) errMap.get("access_key");
                            String rId = "";
                            // id_token is optional and is taken only when it is a String, so rId
                            // stays empty otherwise.
                            if (errMap.get("id_token") instanceof String) {
                                rId = (String) errMap.get("id_token");
                            }
                            // The dialog needs a live activity window, so a finishing activity
                            // stops here without tracking or calling finish.
                            if (AppleLoginActivity.this.isFinishing()) {
                                return;
                            }

                            BSRevokeRoleDialog dialog = new BSRevokeRoleDialog(AppleLoginActivity.this, true, rUid, rAccessKey, rId);
                            // The dialog's confirm and cancel buttons lead to onRevokeRoleConfirm
                            // and onRevokeRoleCancel below.
                            dialog.setConfirmListener(AppleLoginActivity.this);
                            dialog.show();

                        } else if (errorCode == 200007 && errMap != null) {

                            // For 200007 the error map goes to RecaptchaManager. A passed check
                            // re-runs doSignIn with the same code plus the returned ticket, which
                            // can repeat if the server asks again; a failed check is tracked as
                            // 11000 and finishes.
                            RecaptchaManager.recaptcha(errMap, new RecaptchaResultCallBack() {
                                @Override
                                public void onSuccess(String ticket) {

                                    doSignIn(code, id, ticket);
                                }

                                @Override
                                public void onFail() {
                                    //埋点
                                    TrackDataApi.loginResult("4", false, 11000, "");
                                    OperationsTrackDataApi.apiEvent("apple_login", "finish",
                                            OperationsTrackDataApi.createStringHashMap("result", "2",
                                                    "code", String.valueOf(11000)));

                                    finish();
                                }
                            });
                        } else {
                            //埋点
                            TrackDataApi.loginResult("4", false, errorCode, errMsg);
                            OperationsTrackDataApi.apiEvent("apple_login", "finish",
                                    OperationsTrackDataApi.createStringHashMap("result", "2",
                                            "code", String.valueOf(errorCode), "message", errMsg));
                            ToastUtils.showToast(errMsg);
                            finish();
                        }

                    }
                });
    }

    /**
     * Upgrades the current tourist account by binding the Apple code to its access key. On success
     * the cached tourist key for this app id is deleted, the returned user is saved with source
     * account_upgrade, and finishAll runs before the bind-success page is routed.
     */
    private void doBind(String code, String id) {
        User oldUser = UserModel.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", "4");
        params.put("apple_auth_code", code);
        params.put("apple_type", "2");
        params.put("access_key", oldUser != null ? oldUser.getAccessKey() : "");

        NetworkUtil.execute(Host.loginHost, "/gapi/client/tour.bind.sns", params,
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User user) {
                        if (user != null) {

                            TouristUtils touristUtils = new TouristUtils();
                            touristUtils.deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                            user.setLoginType(5);
                            user.setLoginFrom("account_upgrade");
                            UserModel.getInstance().saveUser(user);

                            TrackDataApi.guestUpgradeResult("1", true, 0, "");
                            OperationsTrackDataApi.apiEvent("account_upgrade",
                                    "result", OperationsTrackDataApi.createStringHashMap("method",
                                            "1", "result", "1"));
                            finishAll();

                            // The page gets the same from_user_center, from_pay, payInfo and
                            // from_game extras this activity was started with; each is false or
                            // null when absent.
                            Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity")
                                    .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                                    .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                                    .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                                    .withBoolean("from_game", getIntent().getBooleanExtra("from_game", false)).navigation();
                        } else {
                            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                            finish();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errMsg, Map<String, Object> errMap) {


                        // The failure is tracked before the code is checked, so both branches
                        // below are recorded exactly once.
                        TrackDataApi.guestUpgradeResult("1", false, errorCode, errMsg);
                        OperationsTrackDataApi.apiEvent("account_upgrade",
                                "result", OperationsTrackDataApi.createStringHashMap("method",
                                        "1", "result", "2"));
                        // 800027 shows a message dialog instead of a toast. The activity stays
                        // open until the user presses either button, and both buttons finish it.
                        if (errorCode == 800027) {

                            // mContext is cast to Activity here; if it is already finishing, no
                            // dialog is shown and the method returns without finish.
                            if (mContext != null && ((Activity) mContext).isFinishing()) {
                                return;
                            }

                            BSMessageDialog dialog = new BSMessageDialog(mContext, false);
                            dialog.setConfirmListener(new BSMessageDialog.MessageConfirmListener() {
                                @Override
                                public void onMessageCancel() {
                                    finish();//点击关闭时，自动退出
                                }

                                @Override
                                public void onMessageConfirm() {
                                    finish();//点击关闭时，自动退出
                                }
                            });
                            dialog.setMessage(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_role_conflict")));
                            dialog.setBtnOkText(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_role_conflict_ok")));
                            dialog.show();

                        } else {
                            ToastUtils.showToast(errMsg);
                            finish();
                        }
                    }
                });
    }

    /**
     * AppleLoginImp calls this when the web step returns anything but RESULT_OK. Only plain login
     * mode sends the failure event, but every mode shows errorMsg and finishes.
     */
    @Override
    public void appleLoginFailed(int errorCode, String errorMsg) {

        if (!isTouristUpgrade && !isBind) {
            OperationsTrackDataApi.apiEvent("apple_login", "finish",
                    OperationsTrackDataApi.createStringHashMap("result", "2",
                            "code", String.valueOf(errorCode), "message", errorMsg));
        }
        ToastUtils.showToast(errorMsg);
        finish();
    }

    /**
     * With no intent both flags stay false, which selects plain login mode and records the
     * apple_login start event.
     */
    private void initData() {
        if (getIntent() != null) {
            isBind = getIntent().getBooleanExtra("is_bind", false);
            isTouristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
        }

        if (!isTouristUpgrade && !isBind) {
            OperationsTrackDataApi.apiEvent("apple_login", "start");
        }
    }

    /**
     * Restores the account named in the 800011 error by posting its uid and access key. On a
     * response with a uid, the saved user takes the access key and id token from the error map
     * rather than from the response, is stored with source apple_login, and finishAll runs before
     * the welcome page is routed. A missing uid is reported as 30000, and a request failure is
     * tracked as 11001; both finish.
     */
    @Override
    public void onRevokeRoleConfirm(String rUid, final String rAccessKey, final String rId) {
        // 角色恢复
        Map<String, String> params = ParamsBuilder.builder()
                .newParam("access_key", rAccessKey)
                .newParam("uid", rUid)
                .build();
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", params,
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User user) {

                        if (user != null && !TextUtils.isEmpty(user.getUid())) {

                            TrackDataApi.loginResult("4", true, 0, "");
                            OperationsTrackDataApi.apiEvent("apple_login", "finish",
                                    OperationsTrackDataApi.createStringHashMap("result", "1"));

                            user.setLoginType(5);
                            user.setLoginFrom("apple_login");
                            user.setAccessKey(rAccessKey);
                            user.setIdToken(rId);
                            UserModel.getInstance().saveUser(user);

                            ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gs_string_revoke_account_success")));
                            finishAll();
                            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                        } else {
                            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                            TrackDataApi.loginResult("4", false, 30000, "restore_user_data_error");
                            OperationsTrackDataApi.apiEvent("apple_login", "finish",
                                    OperationsTrackDataApi.createStringHashMap("result", "2",
                                            "code", String.valueOf(30000), "message", "data_error"));
                            finish();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errMsg, Map<String, Object> errMap) {
                        TrackDataApi.loginResult("4", false, 11001, "");
                        OperationsTrackDataApi.apiEvent("apple_login", "finish",
                                OperationsTrackDataApi.createStringHashMap("result", "2",
                                        "code", String.valueOf(errorCode), "message", errMsg));
                        ToastUtils.showToast(errMsg);
                        finish();
                    }
                });
    }

    /**
     * Declining the restore ends the login: it is tracked as 11002, with code -1 in the operations
     * event, and then the activity finishes.
     */
    @Override
    public void onRevokeRoleCancel() {
        TrackDataApi.loginResult("4", false, 11002, "");
        OperationsTrackDataApi.apiEvent("apple_login", "finish",
                OperationsTrackDataApi.createStringHashMap("result", "2",
                        "code", String.valueOf(-1), "message", "revoke_role_cancel"));
        finish();
    }
}
