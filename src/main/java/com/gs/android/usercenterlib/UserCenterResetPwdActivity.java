/*
 * Collects the old password, a new one and its confirmation, checks them locally, and submits a
 * change request through UserCenterResetPwdTask together with an access key from the launching
 * intent. initView binds and styles the three fields, onCreate logs a page view, and submit runs
 * the checks in order and sends the request only when every check passes. A successful request
 * logs result "1" and routes to the reset-success screen; a failure logs result "2" and shows the
 * server message.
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
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.model.UserCenterResetPwdTask;

import java.util.Map;

public class UserCenterResetPwdActivity extends BaseActivity {

  /**
   * The three fields are bound in initView, which onCreate calls after setContentView; submit
   * reads them, so it depends on that order.
   */
  private EditText gsResetPwdOldPwd;
  private EditText gsResetPwdNewPwd;
  private EditText gsResetPwdConfirmPwd;

  /**
   * Views are looked up by resource name through ResourceUtil, not by generated R ids.
   */
  private void initView() {
    gsResetPwdOldPwd = findViewById(ResourceUtil.getId(this, "gs_reset_pwd_old_pwd"));
    gsResetPwdNewPwd = findViewById(ResourceUtil.getId(this, "gs_reset_pwd_new_pwd"));
    gsResetPwdConfirmPwd = findViewById(ResourceUtil.getId(this, "gs_reset_pwd_confirm_pwd"));
    Button resetSubmitBtn = findViewById(ResourceUtil.getId(this, "gs_reset_submit"));
    FeatureFlagsManager.getInstance().updateActivelyButtonStyle(resetSubmitBtn);
    FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsResetPwdOldPwd);
    FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsResetPwdNewPwd);
    FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsResetPwdConfirmPwd);
  }

  public void back(View view) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_center_reset_pwd"));
    initView();
    OperationsTrackDataApi.pageViewEventWithLogin("modify_pwd", "0");
  }

  /**
   * 密码修改提交
   */
  public void submit(View view) {
    String oldPwd = gsResetPwdOldPwd.getText().toString();
    String newPwd = gsResetPwdNewPwd.getText().toString();
    String confirmPwd = gsResetPwdConfirmPwd.getText().toString();

    // Checks run in a fixed order and only the first failing one shows a toast: any empty field,
    // then any field rejected by CommonUtils.checkPassword, then an unchanged password, then a
    // confirmation mismatch. For example, old "abc123" and new "abc123" pass the first two checks
    // and stop at the third.
    if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)
        || TextUtils.isEmpty(confirmPwd)) {
      ToastUtils.showToast(
          getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
    } else if (!CommonUtils.checkPassword(oldPwd) || !CommonUtils.checkPassword(newPwd) || !CommonUtils
        .checkPassword(confirmPwd)) {
      ToastUtils.showToast(getString(
          ResourceUtil.getStringId(this, "gs_string_pwd_must_be_correct_length")));
    } else if (oldPwd.equals(newPwd)) {
      ToastUtils.showToast(
          getString(ResourceUtil.getStringId(this, "gs_string_new_pwd_must_be_different")));
    } else if (!newPwd.equals(confirmPwd)) {
      ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_two_pwd_is_different")));
    } else {
      OperationsTrackDataApi.clickEventWithLogin("modify_pwd", "confirm");
      // The access key comes from the "access_key" intent extra; if the launcher did not set it,
      // this is null and is passed to the task as it is.
      String accessKey = getIntent().getStringExtra("access_key");

      UserCenterResetPwdTask task = new UserCenterResetPwdTask();
      task.execute(oldPwd, newPwd, confirmPwd, accessKey, new BasicHttpCallback(this) {

        @Override
        public void onRequestFailed(int responseCode, String msg, Map<String, Object> extra) {
          OperationsTrackDataApi.apiEvent("modify_pwd", "result",
              OperationsTrackDataApi.createStringHashMap("result", "2"),
              OperationsTrackDataApi.TRACK_FROM.LOG_IN);
          ToastUtils.showToast(msg);
        }

        @Override
        public void onRequestSuccess(Map<String, Object> extra) {
          OperationsTrackDataApi.apiEvent("modify_pwd", "result",
              OperationsTrackDataApi.createStringHashMap("result", "1"),
              OperationsTrackDataApi.TRACK_FROM.LOG_IN);
          // This screen is not finished here, so it stays on the back stack under the success
          // screen.
          Router.getInstance().build("/userCenter/UserCenterResetPwdSuccessActivity")
              .navigation();
        }
      });
    }
  }
}
