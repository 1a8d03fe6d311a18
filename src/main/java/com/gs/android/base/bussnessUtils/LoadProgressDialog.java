/*
 * Shows only an indeterminate progress spinner on a see-through window. The constructor sets how
 * the dialog may be dismissed, and onCreate builds the window and its content.
 */
package com.gs.android.base.bussnessUtils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner on a transparent, untitled window, shown while a request runs.
 */
public class LoadProgressDialog extends Dialog {

    /**
     * One flag drives both the back key and taps outside, so false keeps the spinner up until code
     * dismisses it.
     */
    public LoadProgressDialog(Activity activity, boolean cancelable) {
        super(activity);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
