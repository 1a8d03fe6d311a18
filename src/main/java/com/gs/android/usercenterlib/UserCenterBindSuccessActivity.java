package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

/**
 * The end of a tourist upgrade (by account, email registration, Google or Apple): the game is
 * told of the upgraded user. Leaving the page goes back where the upgrade started: the user
 * center is opened again (the upgrade closed every screen), and the game hears that the bind
 * view closed when it had opened the upgrade itself (from_game).
 */
public class UserCenterBindSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_center_bind_success"));
        Button okBt = findViewById(ResourceUtil.getId(this, "gs_id_bt_bind_success_ok"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(okBt);
        okBt.setOnClickListener(this::back);
        OperationsTrackDataApi.pageViewEvent("account_upgrade_success", "0");
        GSCallbackHelper.onUserUpgrade(UserModel.getInstance().getUser());
    }

    public void back(View view) {
        finish();
        if (getIntent().getBooleanExtra("from_user_center", false)) {
            Router.getInstance().build("/userCenter/UserCenterActivity").navigation();
        }
        if (getIntent().getBooleanExtra("from_game", false)) {
            GSCallbackHelper.onBindInfoViewClosed();
        }
    }

    @Override
    public void onBackPressed() {
        back(null);
    }
}
