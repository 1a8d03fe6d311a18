/*
 * Shows where a saved guest account file is kept and, on confirm, opens the system document picker
 * so the user can choose that file. The picker is started from the host activity. The chosen file
 * therefore comes back through that activity's onActivityResult with
 * BaseTouristCacheLoginActivity.TOUR_FILE_REQUEST_CODE, not through this dialog.
 */
package com.gs.android.accountloginlib.touristloginlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.PackageUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseDialog;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;

/**
 * 提示用户选择缓存文件
 */
public class GuidTouristSelectCacheFileDialog extends BaseDialog implements View.OnClickListener {
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvTipContent;
    /**
     * The host activity, needed for startActivityForResult and for reading strings and the app
     * name.
     */
    private final Activity mActivity;

    public GuidTouristSelectCacheFileDialog(Activity context) {
        super(context);
        this.mActivity = context;
    }

    public static GuidTouristSelectCacheFileDialog create(Activity activity) {
        return new GuidTouristSelectCacheFileDialog(activity);
    }

    /**
     * Below Android 11 (API 30) this does nothing, so confirm has no effect there.
     */
    private void openAndChooseTouristMediaStoreFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent objIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            objIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // Openable documents of the generic binary MIME type; the picker lists only matching
            // files.
            objIntent.setType("application/octet-stream");
            mActivity.startActivityForResult(objIntent, BaseTouristCacheLoginActivity.TOUR_FILE_REQUEST_CODE);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm leaves this dialog open; only cancel dismisses it.
        if (v.equals(btnConfirm)) {
            OperationsTrackDataApi.clickEventWithLogin("guest_login", "file_select");
            openAndChooseTouristMediaStoreFile();
        } else if (v.equals(btnCancel)) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResourceUtil.getLayoutId(getContext(), "layout_select_old_tourist_dialog"));
        btnConfirm = findViewById(ResourceUtil.getId(getContext(), "gs_id_select_older_message_dialog_ok"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnConfirm);
        btnConfirm.setOnClickListener(this);

        btnCancel = findViewById(ResourceUtil.getId(getContext(), "gs_id_select_older_dialog_cancel"));

        tvTipContent = findViewById(ResourceUtil.getId(getContext(), "gs_id_select_older_tip_content"));
        btnCancel.setOnClickListener(this);
        String location = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_guest_account_select_location"));
        String appName = PackageUtils.getAppName(mActivity);
        String end = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_guest_account_file_start"));
        // With an app name of "Demo", the tip reads the location text, then "Documents/Demo/ ",
        // then the end text.
        String tip = location + "Documents/" + appName + "/ " + end;
        tvTipContent.setText(tip);

    }
}
