/*
 * A two-button confirmation in which both buttons share one click handler. Either click first
 * dismisses the dialog; only a click on the confirm button then runs the Kotlin listener. With no
 * listener set, confirm just closes the dialog, the same as cancel.
 */
package com.gs.android.usercenterlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Asks a tourist to confirm leaving the guest account for another one. Confirm closes the dialog
 * and runs the listener; cancel only closes it.
 */
public class UserCenterChangeAccountDialog extends BaseDialog implements View.OnClickListener {
    /**
     * A Kotlin no-argument function, so a Kotlin lambda can be passed directly; it stays null
     * until setChangeAccountListener is called.
     */
    private Function0<Unit> changeAccountListener;
    private Button btnConfirm;
    private Button btnCancel;

    public UserCenterChangeAccountDialog(Activity activity) {
        super(activity);
    }

    public void setChangeAccountListener(Function0<Unit> changeAccountListener) {
        this.changeAccountListener = changeAccountListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is made transparent so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResourceUtil.getLayoutId(getContext(), "gs_dialog_change_account"));
        btnConfirm = findViewById(ResourceUtil.getId(getContext(), "gs_id_change_account_confirm"));
        btnCancel = findViewById(ResourceUtil.getId(getContext(), "gs_id_change_account_cancel"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnConfirm);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismisses before invoking, so the listener runs with the dialog already closed.
        dismiss();
        // The view is compared with the confirm button, so a click on the cancel button never
        // reaches the listener.
        if (view.equals(btnConfirm) && changeAccountListener != null) {
            changeAccountListener.invoke();
        }
    }
}
