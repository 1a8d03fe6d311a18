/*
 * Final step of the phone-based password reset: takes a new password typed twice and submits it
 * with the SMS ticket and code that UserCenterVerifyTelActivity forwards as the "sms_ticket" and
 * "sms_code" extras. onCreate inflates the layout and calls initView, which binds and styles the
 * fields and then reads those extras. resetConfirm checks the input, calls
 * ForgetPwdService.resetPwdWithTel, and records the outcome as a "tel_retrieve_result" event; on
 * success it routes to UserCenterSetPwdSuccessActivity.
 */
package com.gs.android.usercenterlib;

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
import com.gs.android.base.service.ForgetPwdService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class UserCenterSetPwdActivity extends BaseActivity {
  private EditText gsIdPwd1;
  private EditText gsIdPwd2;
  /**
   * Both stay null when the activity is opened without an intent that carries these extras.
   */
  private String smsTicket;
  private String smsCode;

  private void initData() {
    if (getIntent() != null) {
      smsTicket = getIntent().getStringExtra("sms_ticket");
      smsCode = getIntent().getStringExtra("sms_code");
    }
  }

  private void initView() {
    gsIdPwd1     = findViewById(ResourceUtil.getId(mContext,"gs_id_pwd1"));
    gsIdPwd2     = findViewById(ResourceUtil.getId(mContext, "gs_id_pwd2"));
    Button gsIdbtNext = findViewById(ResourceUtil.getId(mContext,"gs_id_bt_next"));
    FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsIdbtNext);
    FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdPwd1);
    FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdPwd2);
    // The extras are read here, at the end of view setup, so they are set before the confirm
    // button can be pressed.
    initData();
  }

  public void back(View view) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_user_center_set_pwd"));
    initView();
    OperationsTrackDataApi.pageViewEventWithLogin("set_pwd","set_new");
  }

  /**
   * 重置密码确认按钮
   */
  public void resetConfirm(View view) {
    String pwd1 = gsIdPwd1.getText().toString();
    String pwd2 = gsIdPwd2.getText().toString();

    // Only emptiness and equality are checked here; unlike the change-password screen, no
    // CommonUtils.checkPassword rule is applied, so any other rule is left to the server.
    if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
      ToastUtils.showToast(getString(ResourceUtil.getStringId(this,"gs_string_please_input_pwd")));
    } else if (!pwd1.equals(pwd2)) {
      ToastUtils.showToast(getString(ResourceUtil.getStringId(this,"gs_string_two_pwd_is_different")));
    } else {
      OperationsTrackDataApi.clickEventWithLogin("set_pwd","confirm");
      ForgetPwdService.INSTANCE.resetPwdWithTel(pwd1, smsTicket, smsCode, new BasicHttpCallback(this) {
        @Override
        public void onRequestFailed(int responseCode, String msg, Map<String, Object> extra) {
          ToastUtils.showToast(msg);
          Map<String, String> resultMap = new HashMap<>();
          resultMap.put("result", "2");
          // The failure event carries the response code and message so failed attempts can be told
          // apart; the success event sends code "0" and an empty message.
          resultMap.put("code", String.valueOf(responseCode));
          resultMap.put("message", msg);
          TrackDataApi.pageViewEvent("user_center", "tel_retrieve_result", resultMap);
        }

        @Override
        public void onRequestSuccess(Map<String, Object> extra) {
          Router.getInstance().build("/userCenter/UserCenterSetPwdSuccessActivity")
              .navigation();
          Map<String, String> resultMap = new HashMap<>();
          resultMap.put("result", "1");
          resultMap.put("code", "0");
          resultMap.put("message", "");
          TrackDataApi.pageViewEvent("user_center", "tel_retrieve_result", resultMap);
        }
      });
    }
  }
}
