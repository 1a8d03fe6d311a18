/*
 * Shows the email registration success screen and records a page view whose name depends on the v2
 * menu flag from the intent. The confirm button records a click under the matching register page
 * and then runs the agreement check. The back button is ignored.
 */
package com.gs.android.accountreg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

/**
 * 邮箱注册成功提示界面
 *
 */
public class EmailRegSuccessActivity extends BaseActivity {

    //是否从v2登录菜单进入
    private boolean isFromLoginV2Menu = false;

    /**
     * Tracks confirm under register_v2 or register_v1, then runs AgreementTask.check with both
     * flags false.
     */
    public void confirm(View v) {
        //opentrack
        OperationsTrackDataApi.clickEventWithLogin(isFromLoginV2Menu ?
                "register_v2" :
                "register_v1", "confirm");
        AgreementTask.check(this, false, false);
    }

    public void initData() {
        //是否从登录界面的v2入口进入
        if (getIntent() != null) {
            isFromLoginV2Menu = getIntent().getBooleanExtra("from_loin_v2_menu", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the page view event, so the flag selects the right page name.
        initData();
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_reg_success"));
        Button btNext = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btNext);
        OperationsTrackDataApi.pageViewEvent(isFromLoginV2Menu ?
                "register_v2_Registration" : "register_v1_Registration", "0");


    }


    /**
     * The empty body without a super call means the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
