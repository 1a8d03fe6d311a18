/*
 * Shows a check page in a WebView over a dimmed backdrop and reports at most one answer per screen
 * to RecaptchaManager.finishCheck, tagged with the check id it was started with. The bridge
 * callbacks, back press and onDestroy all pass through the answered flag, so whichever comes first
 * decides the result.
 */
package com.gs.android.base.recaptcha;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.web.CustomerServiceJSBridge;
import com.gs.android.base.web.SimpleJsBridgeCallBack;

/**
 * Shows a human check page. The page answers through the JS bridge (named by the string
 * gs_string_js_bridge_name) with recaptchaSuccess(ticket) or recaptchaCancel(). Back, or closing
 * the screen without an answer, counts as a failure.
 */
public class RecaptchaActivity extends Activity {

    static final String EXTRA_URL = "url";
    static final String EXTRA_WIND_TYPE = "wind_type";
    static final String EXTRA_CHECK_ID = "check_id";

    private WebView webView;
    private boolean answered;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an extra equal to FULL_SCREEN's name fills the screen; a missing or other value
        // gives the centred window.
        boolean fullScreen = RecaptchaWindType.FULL_SCREEN.name().equals(getIntent().getStringExtra(EXTRA_WIND_TYPE));

        FrameLayout root = new FrameLayout(this);
        // Alpha 0x99 is 153 of 255, about 60% opaque black behind the page.
        root.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Cancel passes a null ticket, which finishCheck treats as a failure, as it does an empty
        // ticket from recaptchaSuccess.
        webView.addJavascriptInterface(new CustomerServiceJSBridge(this, new SimpleJsBridgeCallBack() {
            @Override
            public void recaptchaSuccess(String ticket) {
                answer(ticket);
            }

            @Override
            public void recaptchaCancel() {
                answer(null);
            }
        }), getString(ResourceUtil.getStringId(this, "gs_string_js_bridge_name")));

        FrameLayout.LayoutParams params;
        if (fullScreen) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Integer maths: a 1080x2400 screen gives a centred 972x1680 window, 90% wide and 70%
            // high.
            int width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
            int height = getResources().getDisplayMetrics().heightPixels * 7 / 10;
            params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        }
        root.addView(webView, params);
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * The first answer wins and later calls return at once; finish() follows the report, so
     * onDestroy finds answered set and sends nothing more.
     */
    private void answer(String ticket) {
        if (answered) {
            return;
        }
        answered = true;
        // The id is -1 when the extra is missing.
        RecaptchaManager.finishCheck(getIntent().getIntExtra(EXTRA_CHECK_ID, -1), ticket);
        finish();
    }

    @Override
    public void onBackPressed() {
        answer(null);
    }

    @Override
    protected void onDestroy() {
        // Covers the screen being closed without a page answer or back press, reporting one
        // failure.
        if (!answered) {
            answered = true;
            RecaptchaManager.finishCheck(getIntent().getIntExtra(EXTRA_CHECK_ID, -1), null);
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
