/*
 * Shows the guardian-denied result with the number of days to wait. That number is read from the
 * REMAIN_DAYS extra, defaults to 6 if absent, and is formatted into the try-later string. The only
 * way out is the button, which tracks agreement finish with result 6, calls finishAll and then
 * GSCallbackHelper.onExit.
 */
package com.gs.android.menu.contracts;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

import java.util.Map;

/**
 * 密钥验证拒绝
 */
public class GuardianCertificationEmailVerifyFailActivity extends BaseActivity {

    public static final String REMAIN_DAYS = "remain_days";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_guardian_certification_email_verify_fail"));
        Button btnNextStep = findViewById(ResourceUtil.getId(this, "gs_id_btn_next_step"));
        btnNextStep.setOnClickListener(view -> {
            Map<String, String> params = OperationsTrackDataApi.createStringHashMap("result","6");
            OperationsTrackDataApi.apiEvent("agreement", "finish", params);
            finishAll();
            GSCallbackHelper.onExit();
        });
        TextView tvTryAgain = findViewById(ResourceUtil.getId(this,"gs_id_tv_try_again"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnNextStep);
        long remainDays = getIntent().getLongExtra(REMAIN_DAYS, 6);
        tvTryAgain.setText(String.format(getString(ResourceUtil.getStringId(this, "gs_string_login_guardian_certification_try_later")), remainDays));
    }

    /**
     * Left empty so the back key does nothing and the button stays the only exit.
     */
    @Override
    public void onBackPressed() {
    }
}
