/*
 * Builds a dialog from any layout and lets the caller wire its views after it is shown. showDialog
 * is the only way to create one, and it shows the dialog at once. So onCreate has already set the
 * content view by the time the chained setters call findViewById. Clicks on registered views all
 * go to a single OnCloseListener with the dialog and the clicked view's id.
 */
package com.gs.android.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gs.android.base.utils.ResourceUtil;

public class CommonDialog extends BaseDialog {
    private int itemLayoutId;
    /**
     * False by default, so the dialog cannot be cancelled by the back key or an outside touch.
     */
    private boolean mIsDismiss = false;
    private OnCloseListener mListener;

    private CommonDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.itemLayoutId = resLayout;
    }

    public static CommonDialog showDialog(Context mContext, int layout) {
        CommonDialog dialog = new CommonDialog(mContext, ResourceUtil.getStyleId(mContext, "gs_style_base_customDialog"), layout);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(itemLayoutId);
        setCanceledOnTouchOutside(mIsDismiss);
        setCancelable(mIsDismiss);
    }

    /**
     * After showDialog, onCreate has already run, so this changes only outside-touch cancelling.
     * The back key stays blocked unless setCancelable is called.
     */
    public CommonDialog setOnTouchOutside(boolean isDismiss) {
        this.mIsDismiss = isDismiss;

        setCanceledOnTouchOutside(isDismiss);
        return this;
    }

    public CommonDialog setOnUpdateViewListener(OnUpdateViewListener listener,
                                                int ... viewIds) {
        // Each id is looked up and handed to the listener once. An id missing from the layout
        // gives the listener null.
        for (int viewId : viewIds) {
            if (listener != null) {
                listener.onUpdateView(findViewById(viewId));
            }
        }
        return this;
    }

    public CommonDialog setViewListener(OnCloseListener listener, int ... viewIds) {
        // Stored in a field that is read at click time, so a later call also replaces the listener
        // for views wired by earlier calls.
        this.mListener = listener;
        for (int id : viewIds) {
            // Each id must exist in the layout, or findViewById returns null and this call throws.
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(CommonDialog.this, v.getId());
                    }
                }
            });
        }
        return this;
    }

    public interface OnUpdateViewListener {
        void onUpdateView(View view);
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, int id);
    }
}
