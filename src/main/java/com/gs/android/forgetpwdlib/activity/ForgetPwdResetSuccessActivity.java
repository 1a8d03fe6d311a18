/*
 * Confirms that a password reset is done, and on confirm routes onward based on how the reset flow
 * was entered.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class ForgetPwdResetSuccessActivity extends BaseActivity {

    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_pwd_reset_success"));

        // The button is looked up only so that feature-flag styling can be applied to it.
        Button nextBt = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextBt);

    }

    public void resetConfirm(View view) {
        // When from_upgrade is true, as the email reset can forward, confirm opens the
        // email-binding screen; otherwise the login A/B config's isNewUi chooses between the two
        // email login screens. This screen is not finished after navigating.
        if (getIntent().getBooleanExtra("from_upgrade", false)) {
            Router.getInstance().build("/userCenter/UserCenterBindEmailActivity").navigation();
        } else {
            if (GameModel.getLoginABConfigData().isNewUi) {
                Router.getInstance().build("/emailLogin/EmailLoginActivityV2").navigation();
            } else {
                Router.getInstance().build("/emailLogin/EmailLoginActivity").navigation();
            }
        }
    }


}
