/*
 * Turns a text view into a resend-code button with a 60-second countdown, driven by messages to a
 * main-thread Handler. start disables the view and posts the first message. Each handled message
 * shows the resend label with the remaining seconds in grey and schedules the next message a
 * second later. When the count reaches zero, the view goes back to its send label, main color and
 * enabled state. shutdown ends the countdown early by zeroing the counter and running the reset at
 * once.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class CaptchaTextView extends TextView implements Handler.Callback {

    private final Handler handler;
    /**
     * Seconds still to show. It is reset to 60 whenever the countdown finishes, so the next start
     * begins fresh.
     */
    private int remainSeconds = 60;
    private String again = "";

    public CaptchaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(context.getMainLooper(), this);
        setTextColor(ResourceUtil.getColor(getContext(), ResourceUtil.getColorId(getContext(), "gs_color_main")));
        FeatureFlagsManager.getInstance().updateTextViewColor(this);
        again = getContext().getString(ResourceUtil.getStringId(getContext(), "gs_string_send_captcha_again"));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Trace: start shows "(60)", then 59 down to 1 at one-second steps. The message after
        // "(1)" finds 0 and resets, about 60 seconds after start.
        if (remainSeconds == 0) {
            setText(ResourceUtil.getStringId(getContext(), "gs_string_send_code"));
            setTextColor(ResourceUtil.getColor(getContext(), ResourceUtil.getColorId(getContext(), "gs_color_main")));
            FeatureFlagsManager.getInstance().updateTextViewColor(this);
            remainSeconds = 60;
            setEnabled(true);
        } else {
            // Reloads the label if it was empty at construction.
            if (TextUtils.isEmpty(again)) {
                again = getContext().getString(ResourceUtil.getStringId(getContext(), "gs_string_send_captcha_again"));
            }
            setText(String.format(again + "(" + remainSeconds + ")"));
            setTextColor(ResourceUtil.getColor(getContext(), ResourceUtil.getColorId(getContext(), "gs_color_9499A0")));
            handler.sendEmptyMessageDelayed(0, 1000);
            remainSeconds = remainSeconds - 1;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so every touch is consumed here and never passed to parent views,
        // even while the view is disabled.
        super.onTouchEvent(event);
        return true;
    }

    public void shutdown() {
        if (handler != null) {
            remainSeconds = 0;
            // Pending ticks are removed first, so no delayed message can arrive after the reset
            // and restart the count.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    public void start() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
        setEnabled(false);
    }


}
