/*
 * Last screen of the phone-based reset. The confirm button closes the open activities with
 * finishAll and then routes to UserCenterActivity, so the user center opens without the reset
 * screens behind it; back only closes this screen.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class UserCenterSetPwdSuccessActivity extends BaseActivity {

  public void back(View view) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_user_center_set_pwd_success"));

    Button gsIdBtConfirmNext = findViewById(ResourceUtil.getId(mContext,"gs_id_bt_confirm_next"));
    FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsIdBtConfirmNext);
  }

  /**
   * 重置密码后的确认按钮
   */
  public void resetConfirm(View view) {
    finishAll();
    Router.getInstance().build("/userCenter/UserCenterActivity").navigation();
  }
}
