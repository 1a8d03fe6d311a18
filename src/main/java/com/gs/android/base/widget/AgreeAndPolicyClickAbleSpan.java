/*
 * Styles and handles taps on the agreement and privacy links inside a text span, and provides two
 * static helpers that open those documents. Each helper takes the URL from GameModel.sdkConfig if
 * it is set. Otherwise it uses a string resource read through SDKLoader.applicationContext. Either
 * URL goes to the same in-app web page under the "url" key. A tap runs the supplied listener only
 * when more than a second has passed since the last accepted tap. The span paints its text in the
 * main theme color, or in a feature-flag override when one is set.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

public class AgreeAndPolicyClickAbleSpan extends ClickableSpan {

    private final Context mContext;
    /**
     * Minimum gap in milliseconds between two accepted taps. The check uses a strict greater-than,
     * so a tap exactly 1000 ms later is still dropped.
     */
    private static final long DEBOUNCE_INTERVAL = 1000; // 1 second
    private final View.OnClickListener mClickListener;
    private static String TAG = AgreeAndPolicyClickAbleSpan.class.getSimpleName();
    /**
     * Static, so every instance of this span shares one debounce: a tap on the privacy link 500 ms
     * after a tap on the agreement link is ignored. It starts at 0, so the first tap always
     * passes.
     */
    private static long lastClickTime = 0;

    public AgreeAndPolicyClickAbleSpan(Context context, View.OnClickListener clickListener) {
        this.mContext = context;
        this.mClickListener = clickListener;
    }

    public static void jumpToAgreement() {
        LogUtils.d(TAG, "jumpToAgreement called");
        // If neither the config value nor the fallback string is present, nothing navigates and
        // the method returns silently.
        String url = "";
        // Try to use URL from SDK config first
        if (GameModel.sdkConfig != null && !TextUtils.isEmpty(GameModel.sdkConfig.getConfigPlatformTermsOfService())) {
            url = GameModel.sdkConfig.getConfigPlatformTermsOfService();
            LogUtils.d("Navigating to Terms of Service URL from GameModel.sdkConfig");
            RouterProxy.getInstance().build("/web/AgreementFullActivity")
                    .withString("url", url)
                    .navigation();
        } else if (SDKLoader.applicationContext != null) {
            // If SDK config URL is not available, fall back to the URL from string resources
            String fallbackUrl = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_login_agreement"));
            if (!TextUtils.isEmpty(fallbackUrl)) {
                LogUtils.d(TAG, "Navigating to Terms of Service URL from SDKLoader.applicationContext");
                RouterProxy.getInstance().build("/web/AgreementFullActivity")
                        .withString("url", fallbackUrl)
                        .navigation();
            }
        }
    }

    public static void jumpToPrivacy() {
        LogUtils.d(TAG, "jumpToPrivacy called");
        String url = "";
        // Try to use URL from SDK config first
        if (GameModel.sdkConfig != null && !TextUtils.isEmpty(GameModel.sdkConfig.getConfigPlatformPrivacy())) {
            url = GameModel.sdkConfig.getConfigPlatformPrivacy();
            LogUtils.d(TAG, "Navigating to Privacy Policy URL from GameModel.sdkConfig");
            RouterProxy.getInstance().build("/web/AgreementFullActivity")
                    .withString("url", url)
                    .navigation();
        } else if (SDKLoader.applicationContext != null) {
            // If SDK config URL is not available, fall back to the URL from string resources
            String fallbackUrl = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_login_privacy"));
            if (!TextUtils.isEmpty(fallbackUrl)) {
                LogUtils.d(TAG, "Navigating to Privacy Policy URL from SDKLoader.applicationContext");
                RouterProxy.getInstance().build("/web/AgreementFullActivity")
                        .withString("url", fallbackUrl)
                        .navigation();
            }
        }
    }

    @Override
    public void onClick(View widget) {
        long currentTime = System.currentTimeMillis();
        // Only trigger click if sufficient time has passed since last click
        if (currentTime - lastClickTime > DEBOUNCE_INTERVAL) {
            lastClickTime = currentTime;
            // A null listener still uses up the debounce window.
            if (mClickListener != null) {
                mClickListener.onClick(widget);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Any failure, such as a malformed flag color, is swallowed, and the paint keeps whatever
        // color it already had.
        try {
            if (mContext != null && ds != null) {
                // The resolved color int is turned into a hex string so it can go through the same
                // Color.parseColor call as the flag value, which arrives as a string.
                String colorString = "#" + Integer.toHexString(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_main")));
                // A non-empty main color from the feature flags overrides the resource color, and
                // it must be in a format Color.parseColor accepts.
                if (!TextUtils.isEmpty(FeatureFlagsManager.getInstance().getMainColor())) {
                    colorString = FeatureFlagsManager.getInstance().getMainColor();
                }
                ds.setColor(Color.parseColor(colorString));
                // A transparent background stops the link from drawing a box behind its text.
                ds.bgColor = 0x00000000;
            }
        } catch (Exception ignored) {
        }
    }
}
