/*
 * Reuses the parent's layout and password fields but resets with an SMS ticket and code instead of
 * an email ticket. The ticket and code arrive as intent extras from the phone verification screen
 * and are cached in fields after the parent's onCreate has built the views. resetConfirm applies
 * the same empty and match checks as the parent, then calls ResetTelPwdTask and tracks the result
 * under retrieve_pwd_v2.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.forgetpwdlib.model.ResetTelPwdTask;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdResetPwdWithTelActivity extends ForgetPwdResetPwdActivity {
    private String smsTicket;
    private String smsCode;
    /**
     * Leaves both fields null when there is no intent; a missing extra also gives null, which is
     * then passed to the task as is.
     */
    protected void initData() {
        if (getIntent() != null) {
            smsTicket = getIntent().getStringExtra("sms_ticket");
            smsCode = getIntent().getStringExtra("sms_code");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the parent's initView and page-view event come first; the
        // extras are only needed once the user confirms.
        initData();
    }

    @Override
    public void resetConfirm(View v) {
        String passWord1 = gsIdPwd1.getText().toString();
        String passWord2 = gsIdPwd2.getText().toString();
        if (!TextUtils.isEmpty(passWord1) && !TextUtils.isEmpty(passWord2)) {
            if (passWord1.equals(passWord2)) {
                // Only the first password is sent, together with the ticket and code; the second
                // entry serves just the equality check above.
                new ResetTelPwdTask().execute(passWord1, smsTicket, smsCode, new BasicHttpCallback(this) {
                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> errorMapData) {
                        OperationsTrackDataApi.apiEvent("retrieve_pwd_v2", "result", OperationsTrackDataApi.createStringHashMap("result", "2"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);

                        Map<String, String> result = new HashMap<>();
                        result.put("result", "2");
                        result.put("code", code + "");
                        result.put("message", message);
                        TrackDataApi.pageViewEvent("retrieve_pwd_v2", "tel_retrieve_result", result);
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onRequestSuccess(Map<String, Object> resultMapData) {
                        // No from_upgrade extra is set, so the success screen reads false and
                        // routes to an email login screen; unlike the email flow, this activity is
                        // not finished here.
                        Router.getInstance().build("/forgetPwd/ForgetPwdResetSuccessActivity").navigation();
                        Map<String, String> result = new HashMap<>();
                        result.put("result", "1");
                        result.put("code", "0");
                        result.put("message", "");
                        TrackDataApi.pageViewEvent("retrieve_pwd_v2", "tel_retrieve_result", result);
                        OperationsTrackDataApi.apiEvent("retrieve_pwd_v2", "result", OperationsTrackDataApi.createStringHashMap("result", "1"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
                    }
                });
            } else {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_two_pwd_is_different")));
            }
        } else {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
        }
    }
}
