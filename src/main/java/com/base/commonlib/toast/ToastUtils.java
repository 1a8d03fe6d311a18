/*
 * showToast reads the applied Config once and, when called off the main thread, posts the work to
 * it. show then builds a TextView inside a rounded background and shows it as a custom toast.
 * sLastToast is read and written only in show, which always runs on the main thread.
 */
package com.base.commonlib.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts from any thread. init(context) returns a Config; apply() makes its settings the
 * ones every later showToast uses: the background color (white text on it), the position (0
 * bottom, 1 center, 2 top) and whether a new toast waits for the one on screen (allowQueue) or
 * replaces it.
 */
public class ToastUtils {

    public static final int GRAVITY_BOTTOM = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_TOP = 2;

    /**
     * Bound to the main looper, so posted shows run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Volatile, so a Config applied on one thread is seen by showToast on any other thread.
     */
    private static volatile Config sConfig;
    /**
     * Touched only inside show, on the main thread, so it needs no locking.
     */
    private static Toast sLastToast;

    public static Config init(Context context) {
        // Stores the application context when there is one, so the Config does not hold an
        // activity.
        return new Config(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Does nothing before init(..).apply() or for an empty message.
     */
    public static void showToast(final String message) {
        // Read once into a local, so a concurrent apply cannot switch configs partway through this
        // call.
        final Config config = sConfig;
        if (config == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(config, message);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(config, message);
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private static void show(Config config, String message) {
        // Without queueing, the toast now on screen is cancelled; with queueing, the system shows
        // the toasts one after another.
        if (!config.allowQueue && sLastToast != null) {
            sLastToast.cancel();
        }
        Context context = config.context;
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // dp rounds to whole pixels; at density 2.0 this gives 32 and 20 pixels.
        int padH = dp(context, 16);
        int padV = dp(context, 10);
        text.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(config.bgColor);
        background.setCornerRadius(dp(context, 8));
        text.setBackground(background);

        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Any gravity other than 1 or 2 falls through to the bottom position.
        switch (config.gravity) {
            case GRAVITY_CENTER:
                toast.setGravity(Gravity.CENTER, 0, 0);
                break;
            case GRAVITY_TOP:
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dp(context, 64));
                break;
            default:
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dp(context, 64));
                break;
        }
        // Remembered so that the next show can cancel it when queueing is off.
        sLastToast = toast;
        toast.show();
    }

    private static int dp(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; for example 10dp
        // at density 2.625 gives 26.25 + 0.5 = 26.75, which is 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Config {
        private final Context context;
        /**
         * Defaults: black background, bottom position, queueing on.
         */
        private int bgColor = Color.BLACK;
        private int gravity = GRAVITY_BOTTOM;
        private boolean allowQueue = true;

        private Config(Context context) {
            this.context = context;
        }

        public Config setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Config setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Config setAllowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        /**
         * The object itself is stored, so setters called on it after apply also change later
         * toasts.
         */
        public void apply() {
            sConfig = this;
        }
    }
}
