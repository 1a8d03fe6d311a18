/*
 * Shows one message's detail: a title, a send time and an HTML body in a web view, with a rotating
 * spinner while the content loads. A subclass must first call initParentView after setting its
 * layout. That call finds the views by resource name, wires the web view and builds the spinner
 * animator. A presenter then drives showLoading, resetContent, setContent and hideLoading through
 * the IDetailView contract. The message id stored by setContent is shared by the link-click and
 * copy-code tracking events, so both report the message shown last.
 */
package com.gs.android.usercenterlib.useremail;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.web.CustomerServiceJSBridge;
import com.gs.android.base.web.SimpleJsBridgeCallBack;
import com.gs.android.base.widget.CustomWebView;
import com.gs.android.usercenterlib.interFacz.IDetailView;

/**
 * The view fields are public and stay null when the current layout lacks a matching id, so every
 * method checks them before use.
 */
public class UserCenterMessageBaseActivity extends BaseActivity implements IDetailView {
    public CustomWebView mDetailWebView;
    public LinearLayout loadingLinerLayoutView;
    public ImageView loadingImageView;
    public ObjectAnimator messageContentAnimator;
    public TextView titleView;
    public TextView timeView;
    /**
     * Stays empty until setContent supplies an id, so tracking events sent before that carry an
     * empty message id.
     */
    private String messageId = "";

    /**
     * Each link tapped in the message body opens in a separate in-app web page through the router,
     * and the click is recorded with the current message id. Returning true keeps the web view
     * itself on the message.
     */
    private boolean jumpToDetail(String url){
        Router.getInstance().build("/web/AgreementFullActivity").withString("url", url).navigation();
        OperationsTrackDataApi.clickEvent("message_content", "jump_url",
                OperationsTrackDataApi.createStringHashMap("message_id", messageId, "url", url));
        return true;
    }

    @Override
    public void hideLoading() {
        // Acts only on a running spinner, so a call before showLoading, or a second call, does
        // nothing.
        if(messageContentAnimator != null && messageContentAnimator.isStarted()){
            if(loadingLinerLayoutView != null) {
                loadingLinerLayoutView.setVisibility(View.GONE);
                messageContentAnimator.end();
            }
        }
    }

    /**
     * Must run after setContentView, because every lookup reads the current layout. Calling it
     * again after a new layout rebinds all fields to the new views.
     */
    protected void initParentView(){
        titleView = findViewById(ResourceUtil.getId(mContext, "gs_tv_content_title"));
        timeView = findViewById(ResourceUtil.getId(mContext, "gs_tv_content_time"));
        mDetailWebView = findViewById(ResourceUtil.getId(mContext, "gs_wbv_email_content"));
        if(mDetailWebView != null){
            initWebView(mDetailWebView);
        }
        loadingLinerLayoutView = findViewById(ResourceUtil.getId(mContext, "gs_ll_content_loading"));
        loadingImageView = findViewById(ResourceUtil.getId(mContext, "gs_iv_content_loading"));
        if(loadingImageView != null) {
            // A spinner of the views inflated before is ended first: nothing would end it later.
            if(messageContentAnimator != null) {
                messageContentAnimator.end();
            }
            // Rotates the image from 0 to 360 degrees once every 1000 ms. The linear interpolator
            // keeps the speed constant, and the infinite repeat runs until hideLoading ends it.
            messageContentAnimator = ObjectAnimator
                    .ofFloat(loadingImageView, "rotation", 0f, 360f);
            messageContentAnimator.setDuration(1000);
            messageContentAnimator.setRepeatCount(ValueAnimator.INFINITE);
            messageContentAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    public void initWebView(CustomWebView webView) {
        if (webView != null) {
            // The JavaScript name under which the page reaches the bridge comes from a string
            // resource, so the HTML content and this resource must use the same name.
            String jsBridgeNaming = getString(ResourceUtil.getStringId(this, "gs_string_js_bridge_name"));
            webView.addJavascriptInterface(new CustomerServiceJSBridge(this, new SimpleJsBridgeCallBack(){

                @Override
                public void copyCode(String result) {
                    // Invoked from the page through the bridge. It is skipped once the activity is
                    // finishing, so no clipboard write, toast or tracking happens for a closing
                    // screen.
                    if(!isFinishing()){
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // A null label gives a plain-text clip that holds only the text passed
                        // from the page.
                        ClipData clip = ClipData.newPlainText(null, result);
                        clipboard.setPrimaryClip(clip);

                        ToastUtils.showToast(getString(ResourceUtil.getStringId(UserCenterMessageBaseActivity.this, "gs_string_message_copied")));
                        OperationsTrackDataApi.clickEvent("message_content", "copy_code",
                                OperationsTrackDataApi.createStringHashMap("message_id", messageId));
                    }
                }
            }), jsBridgeNaming);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // This request-based callback is only invoked from API 24 (N) upward, where
                    // the URL goes to jumpToDetail. Older devices reach the String overload below
                    // instead, so both paths end in jumpToDetail.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return jumpToDetail(request.getUrl().toString());
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return jumpToDetail(url);
                }
            });
        }
    }

    @Override
    public void resetContent() {
        if(titleView != null) {
            titleView.setVisibility(View.INVISIBLE);
        }
        if(timeView != null) {
            timeView.setVisibility(View.INVISIBLE);
        }
        if(mDetailWebView != null) {
            mDetailWebView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setContent(UserMessageContentEntity userMailContent) {
        // A null entity leaves the views and the stored message id unchanged.
        if(userMailContent == null){
            return;
        }
        this.messageId = userMailContent.getMessageId();
        if(titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(userMailContent.getTitle());
        }
        if(timeView != null) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(userMailContent.getSendTime());
        }
        if(mDetailWebView != null) {
            mDetailWebView.setVisibility(View.VISIBLE);
            // The HTML is rendered from the string itself with no base URL and UTF-8 decoding.
            // Links inside it go through the client set in initWebView.
            mDetailWebView.loadDataWithBaseURL(null, userMailContent.getContent(), "text/html", "UTF-8", null);
        }
    }

    @Override
    public void showLoading() {
        // Skips a spinner that is already running, so repeated calls don't restart it. Nothing
        // happens before initParentView has built the animator.
        if(messageContentAnimator != null && !messageContentAnimator.isStarted()){
            if(loadingLinerLayoutView != null) {
                loadingLinerLayoutView.setVisibility(View.VISIBLE);
                messageContentAnimator.start();
            }
        }
    }
}
