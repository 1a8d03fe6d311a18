/*
 * Asks the user to confirm creating a guest account and passes the answer to a
 * GenerateTouristConfirmListener. Confirm calls onGenerateTouristConfirm, while the cancel button
 * or a dialog cancel such as the back key calls onGenerateTouristCancel. On Android 11 and later,
 * with the SDK config's tourist save switch on, an extra link opens
 * GuidTouristSelectCacheFileDialog so an existing guest account file can be chosen. Dismissing
 * this dialog also closes that child dialog.
 */
package com.gs.android.accountloginlib.touristloginlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseDialog;

/**
 * 生成游客的confirm Dialog
 */
public class BSGenerateTouristConfirmDialog extends BaseDialog implements View.OnClickListener {
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvMessage;
    private TextView tvSelectTourist;
    private GenerateTouristConfirmListener confirmListener;
    /**
     * The file-selection dialog last opened from tvSelectTourist, kept so that dismiss can close
     * it along with this one.
     */
    private GuidTouristSelectCacheFileDialog mGuidTouristSelectCacheFileDialog;
    /**
     * The only constructor sets this to true, so the cancel button is always shown.
     */
    private final boolean showCancelButton;
    private final Activity mActivity;

    public BSGenerateTouristConfirmDialog(Activity context) {
        super(context);
        this.mActivity = context;
        showCancelButton = true;
    }

    /**
     * Closes the child dialog first so it does not stay on screen after this one goes away.
     */
    @Override
    public void dismiss() {
        if (mGuidTouristSelectCacheFileDialog != null && mGuidTouristSelectCacheFileDialog.isShowing()) {
            mGuidTouristSelectCacheFileDialog.dismiss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The listener is told before dismiss, and dismiss does not fire the cancel listener set
        // in onCreate, so a button tap reports only once.
        if (v.equals(btnConfirm)) {
            if (confirmListener != null) {
                confirmListener.onGenerateTouristConfirm();
            }
            dismiss();
        } else if (v.equals(btnCancel)) {
            if (confirmListener != null) {
                confirmListener.onGenerateTouristCancel();
            }
            dismiss();
        } else if (v.equals(tvSelectTourist)) {
            OperationsTrackDataApi.clickEventWithLogin("guest_login", "already_have");
            mGuidTouristSelectCacheFileDialog = GuidTouristSelectCacheFileDialog.create(mActivity);
            mGuidTouristSelectCacheFileDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is drawn, without the default dialog window background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResourceUtil.getLayoutId(getContext(), "layout_generate_tourist_confirm_dialog"));
        btnConfirm = findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_ok"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnConfirm);
        tvMessage = findViewById(ResourceUtil.getId(getContext(), "gs_id_generate_tourist_message"));
        btnConfirm.setOnClickListener(this);

        btnCancel = findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_cancel"));
        btnCancel.setOnClickListener(this);
        if (showCancelButton) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        tvSelectTourist = findViewById(ResourceUtil.getId(getContext(), "gs_id_message_dialog_select_tourist"));
        FeatureFlagsManager.getInstance().updateTextViewColor(tvSelectTourist);
        // The link is offered only on Android 11 (API 30) or later, the same level the file
        // chooser requires, and only when sdkConfig exists and its tourist save switch is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigTouristSaveSwitch()) {
            tvSelectTourist.setVisibility(View.VISIBLE);
            tvSelectTourist.setOnClickListener(this);
        } else {
            tvSelectTourist.setVisibility(View.GONE);
        }

        // Cancels such as the back key report the same cancel as the cancel button.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (confirmListener != null) {
                    confirmListener.onGenerateTouristCancel();
                }
            }
        });
    }

    public void setGenerateTouristConfirmListener(GenerateTouristConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface GenerateTouristConfirmListener {
        void onGenerateTouristConfirm();

        void onGenerateTouristCancel();
    }
}
