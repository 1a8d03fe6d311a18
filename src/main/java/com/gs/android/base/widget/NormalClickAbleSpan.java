package com.gs.android.base.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text that looks like the text around it: no link colour, no underline.
 */
public class NormalClickAbleSpan extends ClickableSpan {

    private final View.OnClickListener mClickListener;

    public NormalClickAbleSpan(Context context, View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        if (mClickListener != null) {
            mClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
