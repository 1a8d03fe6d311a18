/*
 * Shows a screen asking the user to turn on notifications in system settings. Close records result
 * 0 and finishes. Submit records result 1, opens system settings and sets isClick, so onResume
 * finishes the screen when the user returns. Back is ignored, leaving these two paths as the ways
 * out. onDestroy clears PushAuthServiceImpl.isRunning so another prompt can be requested. It then
 * fires callback_push_authdialog with an empty Bundle, the same signal the service sends when no
 * prompt is shown.
 */
package com.gs.android.pushauthlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.GlobalCallbackManager;
import com.gs.android.base.utils.ResourceUtil;

public class PushAuthActivity extends BaseActivity {
    /**
     * 用来控制是否点击了系统设置，符合条件才Finish
     */
    private boolean isClick = false;
    public static final String TAG = "PushAuthActivity";
    private ImageView imgClose;
    private TextView tvSubmit;
    private ImageView mPermissionIcon;

    /**
     * 初始化视图
     */
    protected void initView() {
        imgClose = findViewById(ResourceUtil.getId(mContext, "img_close"));
        tvSubmit = findViewById(ResourceUtil.getId(mContext, "tv_submit"));
        mPermissionIcon = findViewById(ResourceUtil.getId(mContext, "img_permission_icon"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(tvSubmit);
        FeatureFlagsManager.getInstance().updateImageSource(mPermissionIcon, "pushPermissionRequestIcon");
        OperationsTrackDataApi.pageViewEvent("gso_push", "setting_alert");
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_layout_push_auth"));

        //初始化视图
        initView();

        //设置点击事件
        setEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag in onDestroy rather than in the click handlers covers every exit,
        // including the system destroying the screen.
        PushAuthServiceImpl.isRunning.set(false);
        Bundle bundle = new Bundle();
        GlobalCallbackManager.getInstance().getCallback().callback("callback_push_authdialog", bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first display, when isClick is still false, so the screen only
        // finishes after a trip to settings.
        if (isClick) {
            finish();
        }
    }

    /**
     * 设置点击事件
     */
    protected void setEvent() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationsTrackDataApi.clickEvent("gso_push", "setting_alert_result", OperationsTrackDataApi.createStringHashMap("result", "0"));
                finish();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationsTrackDataApi.clickEvent("gso_push", "setting_alert_result", OperationsTrackDataApi.createStringHashMap("result", "1"));
                PushAuthDialogUtils.goToSystemSetting((Activity) mContext);
                // The flag is set after settings are opened; the screen stays open behind them
                // until the user comes back.
                isClick = true;
            }
        });
    }

}
