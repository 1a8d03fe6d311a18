package com.gs.android.appleloginlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.gs.android.base.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * AppleLoginImp opens the Apple page; the redirect that page sends back to the game becomes the
 * result that AppleLoginImp hands its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AppleLoginWebTest {

    private final StringBuilder outcome = new StringBuilder();
    private Activity host;
    private AppleLoginImp imp;
    private ActivityController<AppleLoginWebActivity> page;

    private void openPage() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        imp = new AppleLoginImp();
        imp.init(host);
        imp.setAppleLoginListener(new AppleLoginImp.AppleLoginListener() {
            @Override
            public void appleLoginSucceed(String code, String id) {
                outcome.append("ok:").append(code).append(',').append(id);
            }

            @Override
            public void appleLoginFailed(int errorCode, String errorMsg) {
                outcome.append("failed:").append(errorCode).append(',').append(errorMsg);
            }
        });
        imp.doAppleLogin();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AppleLoginWebActivity.class.getName(), started.intent.getComponent().getClassName());
        page = Robolectric.buildActivity(AppleLoginWebActivity.class, started.intent).setup();
    }

    private WebView webView() {
        FrameLayout frame = page.get().findViewById(ResourceUtil.getId(page.get(), "gs_layout_id_web_view"));
        return (WebView) frame.getChildAt(0);
    }

    /** The page's navigation to url, as the WebView reports it to its client. */
    private boolean navigate(String url) {
        WebView view = webView();
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** Hands the page's result to AppleLoginImp as the host's onActivityResult would. */
    private boolean deliverResult() {
        ShadowActivity shadow = shadowOf(page.get());
        return imp.handleLoginResult(10010, shadow.getResultCode(), shadow.getResultIntent(), true);
    }

    @Test
    public void pageOpensAppleWithTheGamesClientIdAndRedirect() {
        openPage();
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://appleid.apple.com/auth/authorize?client_id=com.bilibili.warmsnow.signin"
                + "&redirect_uri=https://sdk.example.com/apple/callback"));
        // pages of Apple's own stay in the web view
        assertTrue(navigate("https://appleid.apple.com/auth/authorize/next"));
        assertFalse(page.get().isFinishing());
        assertEquals("https://appleid.apple.com/auth/authorize/next", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void redirectWithCodeSignsIn() {
        openPage();
        assertTrue(navigate("https://sdk.example.com/apple/callback#code=c123.0.abc&id_token=eyJ.tok"));
        assertTrue(page.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        assertTrue(deliverResult());
        assertEquals("ok:c123.0.abc,eyJ.tok", outcome.toString());
    }

    @Test
    public void redirectWithoutCodeOrClosedPageIsACancel() {
        String cancel = "failed:-1,Authorization cancelled.";
        openPage();
        navigate("https://sdk.example.com/apple/callback#error=user_cancelled_authorize");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page.get()).getResultCode());
        deliverResult();
        assertEquals(cancel, outcome.toString());

        outcome.setLength(0);
        openPage();
        page.get().webClose(null);
        assertTrue(page.get().isFinishing());
        deliverResult();
        assertEquals(cancel, outcome.toString());

        // a result of another request is left to the host
        assertFalse(imp.handleLoginResult(1, Activity.RESULT_OK, new Intent(), true));
    }
}
