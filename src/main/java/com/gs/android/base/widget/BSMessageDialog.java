/*
 * Shows a message with a confirm button and an optional cancel button, and reports the user's
 * choice to a MessageConfirmListener. Texts set before the dialog is shown are kept in fields and
 * applied when onCreate inflates the layout. Setters called after that write straight to the
 * views. Either button notifies the listener and then dismisses the dialog. A back press or
 * outside touch that cancels the dialog reports onMessageCancel through the cancel listener.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class BSMessageDialog extends BaseDialog implements View.OnClickListener {
    private Button btnConfirm, btnCancel;
    private MessageConfirmListener confirmListener;
    private TextView tvMessage;
    /**
     * Kept so that a message set before onCreate survives until the views exist. Null leaves the
     * layout's own text.
     */
    private String message;
    private boolean showCancelButton;
    private String btnCancelText;
    private String btnOkText;

    public BSMessageDialog(Context context,String message , boolean showCancelButton) {
        super(context);
        this.showCancelButton =  showCancelButton;
        this.message = message;
    }

    /**
     * Without a message argument, the layout's default text is shown unless setMessage is called.
     */
    public BSMessageDialog(Context context , boolean showCancelButton) {
        super(context);
        this.showCancelButton =  showCancelButton;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so setConfirmListener may be called before or after
        // the dialog is shown.
        if (view.equals(this.btnConfirm)) {
            if (confirmListener != null) {
                confirmListener.onMessageConfirm();
            }
            // dismiss does not fire the OnCancelListener registered in onCreate, so a button tap
            // produces exactly one callback.
            BSMessageDialog.this.dismiss();
        } else if (view.equals(this.btnCancel)) {
            if (confirmListener != null) {
                confirmListener.onMessageCancel();
            }
            BSMessageDialog.this.dismiss();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(ResourceUtil.getLayoutId(this.getContext(), "layout_message_dialog"));
        this.btnConfirm = this.findViewById(ResourceUtil.getId(this.getContext(), "gs_id_message_dialog_ok"));
        // The confirm button's style comes from the feature flags, not from the caller.
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnConfirm);
        this.tvMessage = this.findViewById(ResourceUtil.getId(this.getContext(), "gs_id_message_dialog_message"));
        this.btnConfirm.setOnClickListener(this);
        this.btnCancel = this.findViewById(ResourceUtil.getId(this.getContext(), "gs_id_message_dialog_cancel"));
        this.btnCancel.setOnClickListener(this);
        if (this.message != null) {
            this.tvMessage.setText(message);
        }
        // Applies texts that were set before the views existed.
        if (this.btnOkText != null) {
            this.btnConfirm.setText(btnOkText);
        }
        if (this.btnCancelText != null) {
            this.btnCancel.setText(btnCancelText);
        }
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        if (this.showCancelButton) {
            this.btnCancel.setVisibility(View.VISIBLE);
        } else {
            this.btnCancel.setVisibility(View.GONE);
        }
        // Covers cancels that bypass the buttons, such as the back key, so the listener still
        // hears about them.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (BSMessageDialog.this.confirmListener != null) {
                    BSMessageDialog.this.confirmListener.onMessageCancel();
                }
            }
        });
    }

    public void setBtnCancelText(String btnCancelText) {
        this.btnCancelText = btnCancelText;
        // Before onCreate the view is still null, and the stored value is applied there instead.
        if (btnCancel != null) {
            btnCancel.setText(btnCancelText);
        }
    }

    public void setBtnOkText(String btnOkText) {
        this.btnOkText = btnOkText;
        if (btnConfirm != null) {
            btnConfirm.setText(btnOkText);
        }
    }

    public void setConfirmListener(MessageConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMessage(String message) {
        this.message = message;
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public interface MessageConfirmListener {
        void onMessageCancel();

        void onMessageConfirm();
    }
}
