/*
 * Runs the quick login and, when the server offers one, an account restore, then finishes login
 * through one shared success path. touristLoginV2 records a start event and skips to the login
 * menu when a feature flag says so. Otherwise it posts a timestamp, a nonce and a distinct id
 * derived from both to quick.login. On success the user is saved and passed to
 * notifyCpLoginSuccess. A failure with code 800011 that carries uid and access_key opens a
 * BSRevokeRoleDialog whose listener is this helper: confirm calls restore.account and ends in the
 * same notify path, and cancel goes to the login menu.
 */
package com.gs.android.accountloginlib.touristloginlib;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.base.commonlib.bridge.DistinctIdHelper;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.TouristLoginModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.screenMonitor.ScreenMonitorManager;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.service.IPushAuthService;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.service.QooAppService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.userinfor.UserRedDotInformationManager;
import com.gs.android.base.utils.BolDohmUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.calvalio.networkprobe.GscNetworkProbeHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * <p>
 * v2 版本的 login 快登
 */
public class TouristLoginHelperV2 implements BSRevokeRoleDialog.DeleteRoleConfirmListener {

    /**
     * Host activity, used as the context for the restore callback and the dialog; every entry
     * point checks it for null or finishing before doing any work.
     */
    private final Activity activity;

    public TouristLoginHelperV2(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks up the push service by router path and starts it; any exception from the lookup, the
     * cast or the start call is caught and dropped, so notifyCpLoginSuccess still returns
     * normally.
     */
    private void startPushAfterLogin() {
        try {
            IPushAuthService service = (IPushAuthService) Router.getInstance().build("/pushauthlib/PushAuthServiceImpl").navigation();
            service.startPushDefault();
        } catch (Exception e) {

        }
    }

    /**
     * 快登和游客注册成功之后统一回调
     */
    public void notifyCpLoginSuccess(User user) {

        // 设置用户信息
        AnnouncementService.INSTANCE.setUserInfo(user);
        // Shared end of both success paths, and callers save the user before calling it. Cached
        // bind info is cleared before the game callback runs, so later reads start from an empty
        // map for this user.
        UserRedDotInformationManager.getInstance().clearBindInfoMap();
        //登录成功
        GSCallbackHelper.onLoginSuccess(user);
        // qooApp 登录
        QooAppService.INSTANCE.login(user.getUid());
        //获取公告
        AnnouncementService.INSTANCE.getAnnouncementData();
        //发起网络探测请求
        GscNetworkProbeHelper.requestConfig(GameModel.getApplicationContext(), Host.contractsConfigHost, GameModel.getAppId(), user.getUid(), GameModel.getUdid());
        //startPush
        startPushAfterLogin();
    }

    /**
     * Called by the dialog when the user declines the restore; records a finish event with code -1
     * and then falls back to the login menu.
     */
    @Override
    public void onRevokeRoleCancel() {
        HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(-1), "message", "revoke_role_cancel");
        OperationsTrackDataApi.apiEvent("quick_login", "finish", map);
        LogUtils.d("TouristLoginHelperV2", "onRevokeRoleCancel called, jumping to login menu");
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
    }

    /**
     * <p>
     * 恢复账号并完成登录
     *
     * @param uid           uid
     * @param access_key    access_key
     * @param idToken       idToken
     */
    @Override
    public void onRevokeRoleConfirm(String uid, final String access_key, String idToken) {
        // If the activity is gone, nothing is sent and no finish event is recorded.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Sends the uid and access_key taken from the 800011 failure data; idToken is not sent but
        // is attached to the user on success.
        NetworkUtil.execute(
                Host.loginHost,
                "/gapi/client/restore.account",
                ParamsBuilder.builder()
                        .newParam("access_key", access_key)
                        .newParam("uid", uid)
                        .build(),
                new SimpleHttpCallback<User>(User.class, activity) {
                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        // Restore failure: shows the server message, records result 2 with the
                        // server code and opens the login menu.
                        HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(code), "message", message);
                        ToastUtils.showToast(message);
                        OperationsTrackDataApi.apiEvent("quick_login", "finish", map);
                        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
                        LogUtils.e("TouristLoginHelperV2", "onRevokeRoleConfirm failed, code: " + code + ", message: " + message);
                    }

                    @Override
                    public void onRequestSuccess(User user) {
                        // A null user or an empty uid counts as a failure and is recorded with
                        // code 30000 and message data_error.
                        if (user == null || TextUtils.isEmpty(user.getUid())) {
                            OperationsTrackDataApi.apiEvent("quick_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(30000), "message", "data_error"));
                            LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
                            LogUtils.e("TouristLoginHelperV2", "onRevokeRoleConfirm failed, user is null or uid is empty");
                            return;
                        }

                        // 保存用户信息
                        user.setLoginType(user.isTourist() ? 3 : 7);
                        user.setLoginFrom("quick_login");
                        // Login type is 3 when isTourist is true and 7 otherwise; the access key
                        // and idToken passed in replace whatever values the response set.
                        user.setAccessKey(access_key);
                        user.setIdToken(idToken);
                        // Saved before notifyCpLoginSuccess, so the stored user already exists
                        // when the game callback runs.
                        UserModel.getInstance().saveUser(user);
                        LogUtils.d("TouristLoginHelperV2", "onRevokeRoleConfirm success");
                        OperationsTrackDataApi.apiEvent("quick_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "1"));

                        notifyCpLoginSuccess(user);

                    }
                }
        );

    }


    /**
     * <p>
     * 执行快登操作
     */
    public void touristLoginV2() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //opentrack
        OperationsTrackDataApi.apiEvent("quick_login", "start");

        // When the skip flag is on, no request is made: a finish event with message
        // skip_quick_login is recorded and the login menu opens.
        if (FeatureFlagsManager.getInstance().isQuickLoginSkip()) {
            OperationsTrackDataApi.apiEvent("quick_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(30000), "message", "skip_quick_login"));
            LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
            return;
        }

        // One ts and one nonceId per call are used both to derive the distinct id and as request
        // params, so both values reach the server unchanged; factors is URI-encoded before being
        // sent.
        String ts = String.valueOf(System.currentTimeMillis());
        String nonceId = UUID.randomUUID().toString();
        String distinctId = DistinctIdHelper.getInstance().getDistinctId(activity, ts, nonceId);
        Map<String, String> map = new HashMap<>();
        map.put("factors", Uri.encode(distinctId));
        map.put("ts", ts);
        map.put("nonceId", nonceId);

        ScreenMonitorManager.quickLoginTrigger();
        NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/quick.login", map, new SimpleHttpCallback<User>(User.class, null, true) {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {

                // Every failure is reported to the collection API before the code is examined.
                CollectionApi.login(false, 3, false, code, message);

                LogUtils.e("TouristLoginHelperV2", "touristLoginV2 failed, code: " + code + ", message: " + message);

                // Restore is offered only for code 800011 when both uid and access_key are
                // present; idToken stays an empty string unless id_token is a String.
                if (code == 800011 && data != null && data.containsKey("uid") && data.containsKey("access_key")) {
                    // 账号可恢复，弹出恢复确认框
                    String uid = (String) data.get("uid");
                    String access_key = (String) data.get("access_key");
                    String idToken = "";
                    if (data.get("id_token") instanceof String) {
                        idToken = (String) data.get("id_token");
                    }
                    // Re-checked because this runs after the request returns; if the activity has
                    // gone away, no event is recorded and no menu opens.
                    if (TouristLoginHelperV2.this.activity == null || TouristLoginHelperV2.this.activity.isFinishing()) {
                        return;
                    }
                    BSRevokeRoleDialog bsRevokeRoleDialog = new BSRevokeRoleDialog(TouristLoginHelperV2.this.activity, true, uid, access_key, idToken, ResourceUtil.getStyleId(TouristLoginHelperV2.this.activity, "gs_style_base_customDialog"));
                    // Routes the dialog's confirm and cancel back into onRevokeRoleConfirm and
                    // onRevokeRoleCancel.
                    bsRevokeRoleDialog.setConfirmListener(TouristLoginHelperV2.this);
                    bsRevokeRoleDialog.show();
                } else {
                    // Only these four codes show the message as a toast; every other code fails
                    // silently but is still tracked.
                    if (code == -909 || code == 900200 || code == -900 || code == -500) {
                        ToastUtils.showToast(message);
                    }
                    HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(code), "message", message);
                    OperationsTrackDataApi.apiEvent("quick_login", "finish", map);
                    LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
                }
            }

            @Override
            public void onRequestSuccess(User user) {
                if (user == null || TextUtils.isEmpty(user.getUid())) {
                    LogUtils.e("TouristLoginHelperV2", "touristLoginV2 failed, user is null or uid is empty");
                    OperationsTrackDataApi.apiEvent("quick_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(30000), "message", "data_error"));
                    LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
                    return;
                }

                LogUtils.d("TouristLoginHelperV2", "touristLoginV2 success");


                // 保存用户信息
                user.setLoginType(user.isTourist() ? 3 : 7);
                // Same login type rule as the restore path, but no access key or idToken is set
                // here.
                user.setLoginFrom("quick_login");
                UserModel.getInstance().saveUser(user);

                // 设置游客登录状态
                new TouristLoginModel(GameModel.getApplicationContext()).setTouristFirstLogin();
                // The success finish event carries x, the language and is_new_user.
                String x = BolDohmUtils.getX();
                String lang = GameModel.getLang();
                HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap(
                        "result", "1", "x", x, "lang", lang, "is_new_user", String.valueOf(user.getIsNewUser()));
                OperationsTrackDataApi.apiEvent("quick_login", "finish", map);

                notifyCpLoginSuccess(user);
            }
        });


    }
}
