package com.gs.android.base.widget;

import android.app.Dialog;
import android.content.Context;

import com.gs.android.base.utils.ResourceUtil;

/**
 * Base of the SDK dialogs. Without a theme it uses the SDK dialog style (no title, no frame).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "gs_style_base_customDialog"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
