/*
 * Dialog showing a refusal tip layout, looked up by resource name, with a single button. Pressing
 * the button or cancelling the dialog both notify the optional listener and log the same close
 * event, and creating the dialog logs a page view.
 */
package com.gs.android.menu.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseDialog;

public class GuardianCertificationRefuseTipDialog extends BaseDialog implements View.OnClickListener {
    private GuardianCertificationRefuseCancelLister guardianCertificationRefuseCancelLister;

    public GuardianCertificationRefuseTipDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "gs_style_base_customDialog"));
    }

    @Override
    public void onClick(View v) {
        if (guardianCertificationRefuseCancelLister != null) {
            guardianCertificationRefuseCancelLister.onCancelClick();
        }
        // Dismissing does not fire the cancel listener, so on the button path the callback and the
        // close event each run once.
        this.dismiss();
        OperationsTrackDataApi.clickEvent("pre_login_cont_refuse", "close");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getContext(), "gs_activity_guardian_certification_refuse"));
        Button btnNextStep = (Button) findViewById(ResourceUtil.getId(getContext(), "gs_id_btn_next_step"));

        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnNextStep);

        btnNextStep.setOnClickListener(this);

        // A back press or a touch outside cancels rather than dismisses, so this mirrors onClick
        // without calling dismiss, which cancelling already does.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (guardianCertificationRefuseCancelLister != null) {
                    guardianCertificationRefuseCancelLister.onCancelClick();
                }
                OperationsTrackDataApi.clickEvent("pre_login_cont_refuse", "close");
            }
        });

        OperationsTrackDataApi.pageViewEvent("pre_login_cont_refuse", "0");
    }

    /**
     * Can be set before or after the dialog is shown; with a null listener the callback is simply
     * skipped.
     */
    public void setCancelListener(GuardianCertificationRefuseCancelLister guardianCertificationRefuseCancelLister) {
        this.guardianCertificationRefuseCancelLister = guardianCertificationRefuseCancelLister;
    }

    public interface GuardianCertificationRefuseCancelLister {
        void onCancelClick();
    }
}
