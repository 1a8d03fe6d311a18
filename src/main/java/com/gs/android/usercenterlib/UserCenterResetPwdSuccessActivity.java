/*
 * Confirms a completed password change and then signs the user out. onCreate shows the layout,
 * sets a different title on the 8877 platform and styles the confirm button. resetConfirm deletes
 * the stored record for the current user, runs LogoutTask, clears the role id and name in
 * GameModel, closes every activity and then reports the logout to the game.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.utils.ResourceUtil;

public class UserCenterResetPwdSuccessActivity extends BaseActivity {

  public void back(View view) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_pwd_reset_success"));

    TextView titleTv = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_email_registration_title"));
    // On other platforms the title keeps the text defined in the layout.
    if (GameModel.getCurrentPlatform().is8877PlatForm()) {
      titleTv.setText(ResourceUtil.getStringId(this, "gs_string_user_center_reset_pwd"));
    }
    Button resetConfirmBt = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
    FeatureFlagsManager.getInstance().updateActivelyButtonStyle(resetConfirmBt);
  }

  /**
   * 重置密码后的确认按钮，退出登录逻辑
   */
  public void resetConfirm(View view) {
    // 删除保存的用户记录
    User user = UserModel.getInstance().getUser();
    // With no current user there is no stored record to delete, but the logout steps below still
    // run.
    if (user != null) {
      DBUtils.getInstance().deleteUserByUid(user.getUid());
    }

    new LogoutTask().logout();
    GameModel.setRoleId(null);
    GameModel.setRoleName(null);
    finishAll();
    GSCallbackHelper.onLogout();
  }
}
