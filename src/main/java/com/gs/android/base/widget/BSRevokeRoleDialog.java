/*
 * Asks the user to confirm or cancel, and on confirm passes the uid, access key and ID token
 * captured at construction to a DeleteRoleConfirmListener. Showing the dialog logs a page view for
 * "destroy_account_withdraw". Each outcome notifies the listener and logs a matching click event
 * for that page. The outcomes are the confirm button, the cancel button, and a cancel by back
 * press or outside touch.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

/**
 * 注销账号
 */
public class BSRevokeRoleDialog extends BaseDialog implements View.OnClickListener {
    private DeleteRoleConfirmListener confirmListener;
    private Button btnConfirm, btnCancel;
    private TextView tvMessage;
    private final boolean showCancelButton;

    /**
     * Credentials are fixed at construction and only forwarded to the listener on confirm. This
     * class does not read them itself.
     */
    private final String uid;
    private final String access_key;
    private final String idToken;

    public BSRevokeRoleDialog(Context context, boolean showCancelButton, String uid, String access_key, String idToken) {
        super(context);
        this.showCancelButton = showCancelButton;
        this.uid = uid;
        this.access_key = access_key;
        this.idToken = idToken;
    }

    /**
     * Same as the constructor above, but with an explicit theme resource.
     */
    public BSRevokeRoleDialog(Context context, boolean showCancelButton, String uid, String access_key, String idToken, int themeResId) {
        super(context, themeResId);
        this.showCancelButton = showCancelButton;
        this.uid = uid;
        this.access_key = access_key;
        this.idToken = idToken;
    }

    @Override
    public void onClick(View view) {
        // Each branch calls the listener first, then dismisses, then tracks, so the event is
        // logged even if no listener is set.
        if (view.equals(this.btnConfirm)) {
            if (confirmListener != null) {
                confirmListener.onRevokeRoleConfirm(uid, access_key, idToken);
            }
            // dismiss does not trigger the cancel listener registered in onCreate, so a button tap
            // logs one click event, not two.
            BSRevokeRoleDialog.this.dismiss();
            OperationsTrackDataApi.clickEvent("destroy_account_withdraw", "confirm");
        } else if (view.equals(this.btnCancel)) {
            if (confirmListener != null) {
                confirmListener.onRevokeRoleCancel();
            }
            BSRevokeRoleDialog.this.dismiss();
            OperationsTrackDataApi.clickEvent("destroy_account_withdraw", "cancel");
        }
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResourceUtil.getLayoutId(getContext(), "layout_delete_role_dialog"));
        btnConfirm = findViewById(ResourceUtil.getId(getContext(), "gs_id_under_delete_revoke"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnConfirm);
        tvMessage = findViewById(ResourceUtil.getId(getContext(), "gs_id_under_delete_message"));
        btnConfirm.setOnClickListener(this);
        btnCancel = findViewById(ResourceUtil.getId(getContext(), "gs_id_under_delete_cancel"));
        btnCancel.setOnClickListener(this);
        if (this.showCancelButton) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            // GONE, so the hidden button takes no space in the layout.
            btnCancel.setVisibility(View.GONE);
        }
        // A back press or outside touch is reported the same way as the cancel button, with the
        // same "cancel" tracking value.
        setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (BSRevokeRoleDialog.this.confirmListener != null) {
                    BSRevokeRoleDialog.this.confirmListener.onRevokeRoleCancel();
                }
                OperationsTrackDataApi.clickEvent("destroy_account_withdraw", "cancel");
            }
        });
        // Logged from onCreate, which runs when the dialog is first shown.
        OperationsTrackDataApi.pageViewEvent("destroy_account_withdraw","0");
    }

    public void setConfirmListener(DeleteRoleConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Unlike the message dialog, this text is not stored. A call made before the dialog is shown
     * has no effect, because tvMessage is still null.
     */
    public void setMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public interface DeleteRoleConfirmListener {
        void onRevokeRoleCancel();

        void onRevokeRoleConfirm(String uid, String access_key, String idToken);
    }
}
