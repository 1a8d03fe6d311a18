/*
 * Shows the result after an after-login bind. Confirming, pressing back or tapping the back view
 * all close every screen through finishAll and ask AnnouncementService for announcement data. A
 * page view carrying the method attribute is sent on creation, and a confirm click event is sent
 * only from the button.
 */
package com.gs.android.userinforbind.afrterloginBind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

/**
 * 登录后绑定成功
 */
public class UserInformationAfterLoginBindSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Defaults to "1" but takes the bindSuccessFrom extra whenever an intent exists; the email
     * confirm screen passes "1".
     */
    private String mMethod = "1";//method  1-邮箱


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mMethod = intent.getStringExtra("bindSuccessFrom");
        }
    }

    private void gotoAnnouncement() {
        // Screens are closed before the announcement fetch starts.
        finishAll();
        AnnouncementService.INSTANCE.getAnnouncementData();
    }

    private void initTractReport() {
        OperationsTrackDataApi.pageViewEvent("bind_result_page", "0",
                OperationsTrackDataApi.createStringHashMap("method", mMethod), null);
    }


    public void back(View view) {
        gotoAnnouncement();
    }

    private void initView() {
        Button mConfirmBt = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bind_success_ok"));

        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(mConfirmBt);
        mConfirmBt.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_after_login_bind_success"));

        initData();
        initView();
        initTractReport();
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then the same close-and-fetch as the button.
        super.onBackPressed();
        gotoAnnouncement();
    }

    @Override
    public void onClick(View v) {
        // The click is reported before the screens close.
        OperationsTrackDataApi.clickEvent("bind_result_page", "confirm",
                OperationsTrackDataApi.createStringHashMap("method", mMethod), null);
        gotoAnnouncement();
    }
}
