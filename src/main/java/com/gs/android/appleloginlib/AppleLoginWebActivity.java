/*
 * Shows Apple's authorization page in a WebView and returns the code and id_token to the caller as
 * the activity result. onCreate first checks that the client id and redirect URL string resources
 * exist; initView then builds the authorize URL from them and installs a WebViewClient, and
 * initData loads that URL. When navigation reaches a URL starting with the redirect URL, its
 * parameters become the result extras and the activity finishes. The toolbar methods move through
 * the WebView's history, and webClose cancels.
 */
package com.gs.android.appleloginlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CustomWebView;

public class AppleLoginWebActivity extends Activity{

    private final String TAG = getClass().getSimpleName();
    private FrameLayout llWebView;
    private CustomWebView mWebView;
    private String appleLoginClientId;
    private String appleLoginRedirectUrl;
    /**
     * Template whose two %s are filled with the client id and redirect URL in initView;
     * response_type asks for both a code and an id_token.
     */
    private String url = "https://appleid.apple.com/auth/authorize?client_id=%s&redirect_uri=%s&response_type=code id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web_full"));
        // Missing configuration finishes without setResult, so the caller sees RESULT_CANCELED and
        // reports a cancelled authorization.
        if(!checkData()){
            finish();
            return;
        }
        // Any setup error is logged and turned into an explicit cancel result.
        try {
            initView();
            initData();
        } catch (Throwable e) {
            LogUtils.i(TAG, "apple login page setup failed:" + e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebView != null){
            ((ViewGroup)llWebView.getParent()).removeAllViews();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

    }

    /**
     * 校验数据
     * @return true:数据正确
     */
    private boolean checkData(){
        // A resource id of 0 is treated as the string not being defined.
        if(ResourceUtil.getStringId(this,"apple_login_client_id") == 0
                || ResourceUtil.getStringId(this,"apple_login_redirect_url") == 0){
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,"gs_string_apple_login_params_null")));
            return false;
        }
        return true;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Guards against initView having failed before the WebView was created.
        if (mWebView == null) {
            return;
        }
        mWebView.loadUrl(url);
    }

    /**
     * 初始化界面
     */
    public void initView() {
        appleLoginClientId = getString(ResourceUtil.getStringId(this,"apple_login_client_id"));
        appleLoginRedirectUrl = getString(ResourceUtil.getStringId(this,"apple_login_redirect_url"));
        url = String.format(url, appleLoginClientId, appleLoginRedirectUrl);
        LogUtils.i(TAG, "apple_login_url:" + url);

        llWebView = (FrameLayout) findViewById(ResourceUtil.getId(this,"gs_layout_id_web_view"));
        mWebView = new CustomWebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        llWebView.addView(mWebView, layoutParams);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only the redirect URL is intercepted. For a redirect URL R, a page reaching
                // R#code=abc&id_token=xyz is rewritten to R?code=abc&id_token=xyz, so
                // Uri.getQueryParameter can read code abc and id_token xyz from what was a
                // fragment.
                if (url != null && url.startsWith(appleLoginRedirectUrl)) {
                    // the callback url carries the credentials, so neither it nor they are logged
                    LogUtils.i(TAG, "apple_callback_url received");
                    Uri uri = Uri.parse(url.replace("#code=", "?code="));
                    String id_token = uri.getQueryParameter("id_token");
                    String code = uri.getQueryParameter("code");
                    LogUtils.i(TAG, "id_token received:" + (id_token != null));
                    LogUtils.i(TAG, "code received:" + (code != null));
                    //网页跳转到定义的重定向url地址携带code参数
                    Intent intent = new Intent();
                    intent.putExtra("code", code);
                    intent.putExtra("id_token", id_token);
                    // The result is a cancel only when both values are empty; one present value is
                    // enough for RESULT_OK.
                    if (TextUtils.isEmpty(id_token) && TextUtils.isEmpty(code)) {
                        setResult(RESULT_CANCELED, intent);
                    } else {
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    return true;
                }
                if (!TextUtils.isEmpty(url)) {
                    // Every other URL is loaded in this same WebView, and returning true keeps
                    // navigation inside it.
                    view.loadUrl(url);
                }
                return true;
            }

        });
    }

    public void webForward(View view) {
        if (mWebView != null && mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    public void webBack(View view) {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void webRefresh(View view) {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Closing gives RESULT_CANCELED with no data, which AppleLoginImp reports as a cancelled
     * authorization.
     */
    public void webClose(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
