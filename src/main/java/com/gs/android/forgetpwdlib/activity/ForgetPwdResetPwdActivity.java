/*
 * Shows two password fields and, once both are filled and equal, submits the new password with the
 * email ticket from the launching intent through ResetEmailPwdTask. initView must run after
 * setContentView because it finds the fields by resource name, and resetConfirm reads them later.
 * On success it opens the reset-success screen, forwards the from_upgrade flag and closes this
 * one. On failure it shows the server message. Both outcomes are recorded as page-view and API
 * tracking events.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.forgetpwdlib.model.ResetEmailPwdTask;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdResetPwdActivity extends BaseActivity {
    /**
     * Public so the telephone subclass's resetConfirm can read both entries; they are null until
     * initView runs.
     */
    public EditText gsIdPwd1;
    public EditText gsIdPwd2;

    private void initView() {
        gsIdPwd1 = findViewById(ResourceUtil.getId(mContext, "gs_id_pwd1"));
        gsIdPwd2 = findViewById(ResourceUtil.getId(mContext, "gs_id_pwd2"));

        Button nextBt = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_next"));
        // Styling comes from FeatureFlagsManager rather than the layout, so the button and both
        // fields are passed to it right after lookup.
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextBt);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdPwd1);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdPwd2);
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_forget_reset_pwd"));
        initView();


        // Recorded on every onCreate, including recreation after a configuration change.
        TrackDataApi.pageViewEvent("pwd", "email_pwd");
    }


    public void resetConfirm(View v) {
        String passWord1 = gsIdPwd1.getText().toString();
        String passWord2 = gsIdPwd2.getText().toString();
        // Checks run in order: if either field is empty, the please-input message is shown;
        // otherwise a mismatch shows the different-passwords message. For example, "abc" and "abd"
        // reach the mismatch toast and no request is sent.
        if (!TextUtils.isEmpty(passWord1) && !TextUtils.isEmpty(passWord2)) {
            if (passWord1.equals(passWord2)) {
                // Only the email-ticket flow is handled here
                if (TextUtils.isEmpty(getIntent().getStringExtra("sms_ticket"))) {
                    OperationsTrackDataApi.clickEventWithLogin("retrieve_pwd", "confirm");
                    String email_ticket = getIntent().getStringExtra("email_ticket");

                    // Both entries go to the task although they are already known to be equal; the
                    // callback is built with this activity as its context.
                    new ResetEmailPwdTask().execute(passWord1, passWord2, email_ticket, new BasicHttpCallback(ForgetPwdResetPwdActivity.this) {
                        @Override
                        public void onRequestFailed(int code, String message, Map<String, Object> errorMapData) {
                            Map<String, String> result = new HashMap<>();
                            result.put("result", "2");
                            result.put("code", code + "");
                            result.put("message", message);
                            // The API event carries only result 2, while the page view below also
                            // records the numeric code and the message.
                            OperationsTrackDataApi.apiEvent("retrieve_pwd", "result", OperationsTrackDataApi.createStringHashMap("result", "2"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
                            TrackDataApi.pageViewEvent("pwd", "email_retrieve_result", result);
                            ToastUtils.showToast(message);
                        }

                        @Override
                        public void onRequestSuccess(Map<String, Object> resultMapData) {
                            // from_upgrade is read from this activity's own intent, defaulting to
                            // false, and forwarded so the success screen can choose where to go
                            // next.
                            Router.getInstance().build("/forgetPwd/ForgetPwdResetSuccessActivity").withBoolean("from_upgrade", ForgetPwdResetPwdActivity.this.getIntent().getBooleanExtra("from_upgrade", false)).navigation();

                            Map<String, String> result = new HashMap<>();
                            result.put("result", "1");
                            result.put("code", "0");
                            result.put("message", "");
                            TrackDataApi.pageViewEvent("pwd", "email_retrieve_result", result);
                            OperationsTrackDataApi.apiEvent("retrieve_pwd", "result", OperationsTrackDataApi.createStringHashMap("result", "1"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
                            // Finishing after navigation removes the reset form from the back
                            // stack.
                            ForgetPwdResetPwdActivity.this.finish();
                        }
                    });
                }
            } else {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_two_pwd_is_different")));
            }
        } else {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
        }
    }
}
