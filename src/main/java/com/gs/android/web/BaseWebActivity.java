package com.gs.android.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.CommonWebView;
import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.util.WebContainCommonUtils;
import com.gs.android.base.utils.ResourceUtil;

/**
 * A full-screen CommonWebView page with its toolbar. The page may use the general and business
 * bridge handlers; its "confirm" or "cancel" closes the screen, as do the toolbar's close button
 * and back at the first page. A screen without a url closes at once.
 */
public abstract class BaseWebActivity extends Activity implements CommonWebView.OnCommonWebViewCloseListener, BridgeResultCallback {

    private CommonWebView webView;

    private static BaseWebActivity sCallbackOwner;

    protected abstract String getUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web"));
        WebContainCommonUtils.setApplication(getApplication());
        BridgeHandlerController.registerGeneralHandler();
        BridgeHandlerController.registerBusinessHandler();
        webView = (CommonWebView) findViewById(ResourceUtil.getId(this, "gs_id_common_web_view"));
        webView.setCommonWebViewCloseListener(this);
        webView.showToolbar(true);
        webView.showErrorView(true);
        webView.loadUrl(url);
    }

    /**
     * The bridge keeps one "confirm"/"cancel" receiver, so the screen in front takes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            BridgeHandlerController.registerContainerCallback(this);
            sCallbackOwner = this;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.getWebView().canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onConfirm(String data) {
        finish();
    }

    @Override
    public void onCancel(String data) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            if (sCallbackOwner == this) {
                BridgeHandlerController.unregisterContainerCallback();
                sCallbackOwner = null;
            }
            webView.getWebView().destroy();
        }
        super.onDestroy();
    }
}
