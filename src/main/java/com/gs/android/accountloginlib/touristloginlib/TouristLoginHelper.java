/*
 * Drives guest login. doTouristLogin shows BSGenerateTouristConfirmDialog with this helper as
 * listener; a confirm starts touristLogin without a ticket, and a cancel only records tracking
 * events. touristLogin posts to the guest login endpoint. Code 200007 with data runs a recaptcha
 * and calls touristLogin again with the token as ticket, while other failures show the server
 * message. On success the user is saved, the tourist access key is stored for the app id, and the
 * agreement check runs.
 */
package com.gs.android.accountloginlib.touristloginlib;

import android.app.Activity;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.constant.AgreementConstant;
import com.gs.android.base.model.TouristLoginModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.http.lib.model.SwitchState;

import java.util.List;
import java.util.Map;

public class TouristLoginHelper implements BSGenerateTouristConfirmDialog.GenerateTouristConfirmListener {

    /**
     * Set by doTouristLogin and used by touristLogin for the request callback, error text and
     * agreement check, so doTouristLogin has to run before touristLogin.
     */
    private Activity activity;
    private BSGenerateTouristConfirmDialog bsGenerateTouristConfirmDialog;

    /**
     * 先弹出提示
     */
    public void doTouristLogin(Activity activity) {
        this.activity = activity;
        bsGenerateTouristConfirmDialog = new BSGenerateTouristConfirmDialog(activity);
        bsGenerateTouristConfirmDialog.setGenerateTouristConfirmListener(this);
        bsGenerateTouristConfirmDialog.show();
        OperationsTrackDataApi.pageViewEventWithLogin("guest_login", "prompt");
    }

    /**
     * Closes the prompt if it is still open; its dismiss also closes its file-selection child
     * dialog.
     */
    public void onDestroy() {
        if (bsGenerateTouristConfirmDialog != null && bsGenerateTouristConfirmDialog.isShowing()) {
            bsGenerateTouristConfirmDialog.dismiss();
        }
    }

    @Override
    public void onGenerateTouristCancel() {
        OperationsTrackDataApi.clickEventWithLogin("guest_login", "cancel");
        // Records the cancel as a finished guest login with result "2", code -1 and message
        // "cancel".
        OperationsTrackDataApi.apiEvent("guest_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(-1), "message", "cancel"));
    }

    @Override
    public void onGenerateTouristConfirm() {
        OperationsTrackDataApi.clickEventWithLogin("guest_login", "confirm");
        // The first attempt carries no ticket; a ticket is added only on the recaptcha retry.
        touristLogin(null);
    }

    /**
     * 游客登录
     */
    public void touristLogin(final String ticket) {
        Map<String, String> params = null;
        // With no ticket, params stays null and the request is sent without parameters.
        if (!TextUtils.isEmpty(ticket)) {
            params = ParamsBuilder.builder().newParam("ticket", ticket).build();
        }
        List<String> host = Host.loginHost;
        NetworkUtil.execute(host, "/gapi/client/tourist.login", params, new SimpleHttpCallback<User>(User.class, activity) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // Every failure is reported to CollectionApi with login type 3, the same type set
                // on the user on success.
                CollectionApi.login(false, 3, false, code, message);
                // 200007: a recaptcha ticket is required before retrying
                if (code == 200007 && data != null) {
                    // On success the token becomes the ticket of a new touristLogin call, so the
                    // whole request, including this failure handling, runs again.
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onFail() {
                            // A failed recaptcha is reported as code 11000, with no toast.
                            TrackDataApi.loginResult("1", false, 11000, "");
                            OperationsTrackDataApi.apiEvent("guest_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(11000)));
                        }

                        @Override
                        public void onSuccess(String token) {
                            touristLogin(token);
                        }
                    });
                } else {
                    TrackDataApi.loginResult("1", false, code, message);
                    OperationsTrackDataApi.apiEvent("guest_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(code), "message", message));
                    // The server message is shown for every failure except a recaptcha request.
                    ToastUtils.showToast(message);
                }
            }

            @Override
            public void onRequestSuccess(User data) {
                // A response without a uid counts as failure code 30000 even though the request
                // itself succeeded.
                if (data == null || TextUtils.isEmpty(data.getUid())) {
                    ToastUtils.showToast(activity.getString(ResourceUtil.getStringId(activity, "gs_string_unknown_error")));
                    TrackDataApi.loginResult("1", false, 30000, "data_error");
                    OperationsTrackDataApi.apiEvent("guest_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(30000), "message", "data_error"));
                } else {
                    data.setLoginType(3);
                    data.setLoginFrom("guest_login");
                    UserModel.getInstance().saveUser(data);
                    // The access key is stored under the app id from GameModel, using the
                    // application context rather than the activity.
                    new TouristUtils().saveTouristAccessKey(GameModel.getApplicationContext(), GameModel.getAppId(), data.getAccessKey());
                    TrackDataApi.loginResult("1", true, 0, "");
                    OperationsTrackDataApi.apiEvent("guest_login", "finish", OperationsTrackDataApi.createStringHashMap("result", "1"));
                    AgreementTask.check(activity, true, true);
                    new TouristLoginModel(activity).setHasShowSecondLogin();
                    AgreementConstant.isTouristFirstLogin = true;
                }
            }

            @Override
            public void switchLines(List<String> lines, SwitchState lastState) {
                super.switchLines(lines, lastState);
            }
        });
    }
}
