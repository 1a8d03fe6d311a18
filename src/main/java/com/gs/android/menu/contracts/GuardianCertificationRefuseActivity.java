/*
 * Shows a guardian refusal screen whose button tracks agreement finish, calls finishAll and then
 * GSCallbackHelper.onExit. The back key is ignored, so that button is the only exit.
 */
package com.gs.android.menu.contracts;

import android.os.Bundle;
import android.widget.Button;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

import java.util.Map;

public class GuardianCertificationRefuseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_guardian_certification_refuse"));
        Button btnNextStep = findViewById(ResourceUtil.getId(this, "gs_id_btn_next_step"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnNextStep);
        btnNextStep.setOnClickListener(view -> {
            // Result 5 separates this exit from the denial screen, which sends 6.
            Map<String, String> params = OperationsTrackDataApi.createStringHashMap("result","5");
            OperationsTrackDataApi.apiEvent("agreement", "finish", params);
            finishAll();
            GSCallbackHelper.onExit();
        });
    }

    @Override
    public void onBackPressed() {
    }
}
