/*
 * Frame layout that holds a BridgeWebView together with a toolbar (back, forward, close, refresh),
 * a spinning loading image and an error layout, and switches between them as a page loads. It acts
 * as the web view's ClientCallback: onPageStarted shows the spinner, onPageFinished shows the page
 * unless an error came in between, and main-frame, HTTP or SSL errors switch to the error layout.
 * The loadingError flag carries that state from one callback to the next. Child views are looked
 * up only in onFinishInflate, so the view has to be inflated from XML before setters such as
 * showToolbar or showCloseBtn are called. loadUrl may replace or prefix the URL depending on the
 * autoParams and white-list flags, and setWebViewCornerRadius turns on rounded clipping in
 * dispatchDraw.
 */
package com.calvalio.webcontainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gs.android.base.service.LogService;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.ClientCallback;
import com.calvalio.webcontainer.util.webcontainerResourceUtil;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonWebView extends FrameLayout implements View.OnClickListener, ClientCallback {

    private Context mContext;
    private View rootView;
    private BridgeWebView webView;
    private RelativeLayout webContainerTopLayout;
    private LinearLayout loadErrorLayout;
    private ImageView ivBack, ivForward, ivClose, ivRefresh;
    private ImageView loadingView;

    /**
     * Set by showErrorView() and cleared by showLoading and showWebViewContent. onPageFinished
     * reads it so that a failed load keeps the error layout instead of revealing the page.
     */
    private boolean loadingError = false;
    /**
     * Set only through showErrorView(boolean) and returned by isInBlackList. While it is false,
     * main-frame load errors and HTTP errors leave the page visible, but SSL errors still show the
     * error layout.
     */
    private boolean showErrorView;
    private String assembledUrl;
    private boolean autoParams = false;
    /**
     * If either this flag or autoParams is set, assembleUrl uses urlWithExtraParams in place of
     * the requested URL.
     */
    private boolean matchingWhiteUrl = false;
    private boolean showLoadingUrlErrAlertDialog = false;

    //圆角裁剪
    private boolean refresh = false;
    /**
     * Clipping state for dispatchDraw: refresh turns clipping on, and radiusArray holds eight
     * values, an x and a y radius for each of the four corners, while vWidth and vHeight come from
     * onMeasure.
     */
    private float webViewCornerRadius = 0;
    private int x;
    private int y;
    private int vWidth;
    private int vHeight;
    private float[] radiusArray;

    /**
     * 加在链接后面所带的额外的参数
     */
    private String urlWithExtraParams;

    /**
     * 判断是否需要显示toolbar
     */
    private boolean showToolbar;

    private OnCommonWebViewCloseListener closeListener;

    //加载出错时忽略的请求
    private static List<String> ignoreBadRequestList = Arrays.asList("https://__bridge_loaded__/", "https://__bridge_loaded__");

    /**
     * Each constructor only stores the context. initView uses it later, in onFinishInflate.
     */
    public CommonWebView(Context context) {
        super(context);
        mContext = context;
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }


    private String assembleUrl(String originUrl) {

        String assembledUrl = originUrl;

        // When the flag condition holds and urlWithExtraParams is not empty, the whole URL is
        // replaced by that string; nothing is appended to the original URL.
        if (autoParams || matchingWhiteUrl) {
            if (!TextUtils.isEmpty(urlWithExtraParams)) {
                assembledUrl = urlWithExtraParams;
            }
        }

        try {
            URI uri = new URI(originUrl);
            String authority = uri.getScheme();
            if (TextUtils.isEmpty(authority)) {
                assembledUrl = "https://" + assembledUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return assembledUrl;

    }


    private RotateAnimation getRotateAnimation() {
        // Turns a full circle each second around the image centre and repeats until showErrorView
        // or showWebViewContent calls clearAnimation.
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        return mRotateAnimation;
    }

    /**
     * 加载出错时是否显示错误页
     *
     * @param url 当前页面地址
     * @return true:显示错误页  false:不显示
     */
    private boolean isInBlackList(String url) {
        // Ignores url and returns the showErrorView flag, so true means the error layout should be
        // shown.
        return showErrorView;
    }

    /**
     * Compares the whole URL string exactly against ignoreBadRequestList, so a bridge URL that
     * carries a query or a fragment is not ignored. A null or empty URI is never ignored.
     */
    private boolean ignoreBadRequest(Uri uri) {
        if (uri != null) {
            String tmpUrl = uri.toString();
            if (!TextUtils.isEmpty(tmpUrl)) {
                for (String str : ignoreBadRequestList) {
                    if (str.equals(tmpUrl)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void initView(final Context context) {

        // Because this view is passed as the root, the layout is attached to it and inflate
        // returns this view, so rootView is the container itself.
        rootView = inflate(context, webcontainerResourceUtil.getLayoutId(context, "gsc_common_web_view"), this);

        webView = (BridgeWebView) rootView.findViewById(webcontainerResourceUtil.getId(context, "web_gsc_web_view"));
        webContainerTopLayout = (RelativeLayout) rootView.findViewById(webcontainerResourceUtil.getId(context, "rl_gsc_web_container_top"));
        loadErrorLayout = (LinearLayout) rootView.findViewById(webcontainerResourceUtil.getId(context, "ll_gsc_web_load_error"));
        loadingView = (ImageView) rootView.findViewById(webcontainerResourceUtil.getId(context, "iv_web_container_loading"));
        ivBack = (ImageView) rootView.findViewById(webcontainerResourceUtil.getId(context, "iv_gsc_back"));
        ivForward = (ImageView) rootView.findViewById(webcontainerResourceUtil.getId(context, "iv_gsc_forward"));
        ivClose = (ImageView) rootView.findViewById(webcontainerResourceUtil.getId(context, "iv_gsc_close"));
        ivRefresh = (ImageView) rootView.findViewById(webcontainerResourceUtil.getId(context, "iv_gsc_refresh"));
        //error view
        commonErrorView = (CommonErrorView) rootView.findViewById(webcontainerResourceUtil.getId(context, "gsc_error_view"));
        // The error view's refresh button reloads the web view directly.
        commonErrorView.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivForward.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        loadErrorLayout.setOnClickListener(this);

        initWebView();

    }


    private void initWebView() {
        // Sends the BridgeWebView's page lifecycle and error callbacks to the overrides below.
        webView.setClientCallback(this);
    }

    private void showLoading() {
        // Clears the error flag so that a new load after a failure can finish normally. The web
        // view stays hidden until onPageFinished.
        loadingError = false;
        loadErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        RotateAnimation rotateAnimation = getRotateAnimation();
        loadingView.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    private CommonErrorView commonErrorView;

    private void showErrorView() {
        loadingError = true;
        loadErrorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        // On error the toolbar follows showToolbar, so its back, refresh and close buttons remain
        // reachable when it is enabled.
        webContainerTopLayout.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
    }

    /**
     * Web页面开始加载
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showLoading();
    }

    /**
     * Web页面加载结束
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // An error reported during this load takes priority over the finish callback, so the error
        // layout stays shown.
        if (loadingError) {
            return;
        }
        showWebViewContent();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // isForMainFrame and the request URL need API 21, so on older versions this method never
        // shows the error layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String currentUrl = view.getUrl();
            if (request.isForMainFrame() && isInBlackList(currentUrl) && !ignoreBadRequest(request.getUrl())) {
                showErrorView();
            }
        }

        // Every error is logged, including subresource errors and ignored bridge URLs. The log
        // holds the error text and, from API 21, the request URL.
        Map<String, String> extras = new HashMap<>();
        extras.put("error", error.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            extras.put("url", request.getUrl().toString());
        }
        LogService.INSTANCE.logData("web_container", "", "3", extras);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            String currentUrl = view.getUrl();
            if (request.isForMainFrame() && isInBlackList(currentUrl) && !ignoreBadRequest(request.getUrl())) {
                showErrorView();
            }
        }


    }

    /**
     * 证书错误时取消加载并显示错误页
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        try {
            // Every certificate error cancels the request and shows the error layout, whatever the
            // showErrorView flag says. Nothing here lets the load continue.
            handler.cancel();
            showErrorView();
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    private void showWebViewContent() {
        loadingError = false;
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        loadErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // Only hides the toolbar and never shows it, because showToolbar(true) has already made it
        // visible.
        if (!showToolbar) {
            webContainerTopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 后退网页
     */
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * 前进网页
     */
    public void goForward() {
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip rectangle is shifted by the current scroll so the rounded corners stay on the
        // visible area. Nothing is clipped until setWebViewCornerRadius has run.
        if (refresh) {
            x = getScrollX();
            y = getScrollY();
            Path path = new Path();
            RectF rect = new RectF(x, y, x + vWidth, y + vHeight);
            path.addRoundRect(rect, radiusArray, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 测量时记录view的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the measured size for dispatchDraw; the size changes only when the view is
        // measured again.
        vWidth = getMeasuredWidth();
        vHeight = getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
        // Back moves through the page history. When there is no history it closes through the
        // listener, just as the close button does.
        if (v.getId() == ivBack.getId()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }

        } else if (v.getId() == ivClose.getId()) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (v.getId() == ivForward.getId()) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v.getId() == ivRefresh.getId()) {
            webView.reload();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This is the only place children are bound, so a CommonWebView created in code without
        // inflation has no child views.
        initView(mContext);
    }

    public void loadUrl(String url) {
        // Any exception from assembling or loading the URL is rethrown as an unchecked exception,
        // so the caller sees the failure.
        try {
            this.assembledUrl = assembleUrl(url);
            webView.loadUrl(assembledUrl);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setCommonWebViewCloseListener(OnCommonWebViewCloseListener listener) {
        this.closeListener = listener;
    }

    public void setWebViewCornerRadius() {
        refresh = true;
        // 12 dp converted to pixels, for example 36 px at density 3.0, is used for all four
        // corners.
        webViewCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
        radiusArray = new float[]{webViewCornerRadius,
                webViewCornerRadius, webViewCornerRadius, webViewCornerRadius,
                webViewCornerRadius, webViewCornerRadius, webViewCornerRadius,
                webViewCornerRadius};
        invalidate();
    }

    public void showCloseBtn(boolean show) {
        if (show) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }
    }

    public void showErrorView(boolean show) {
        this.showErrorView = show;
    }

    public void showLoadUrlErrorAlertDialog(boolean show) {
        this.showLoadingUrlErrAlertDialog = show;
    }

    public void showToolbar(boolean show){
        // The value is stored as well, so later switches to the error layout or to the page
        // content keep this toolbar state.
        this.showToolbar = show;
        if (show){
            webContainerTopLayout.setVisibility(View.VISIBLE);
        }else{
            webContainerTopLayout.setVisibility(View.GONE);
        }
    }

    public String getAssembledUrl(){
        return assembledUrl;
    }


    private void showWebLoadingErrorDialog(DialogInterface.OnClickListener confirmClickListener, DialogInterface.OnClickListener cancelClickListener) {

        // When the dialog is turned off, the error layout is shown directly and both listeners go
        // unused.
        if (!showLoadingUrlErrAlertDialog) {
            showErrorView();
            return;
        }

        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setMessage("加载存在异常，是否继续加载")
                .setPositiveButton("继续", confirmClickListener)
                .setNegativeButton("取消", cancelClickListener)
                .setCancelable(false)
                .create()
                .show();
    }

    public void setAutoParams(boolean autoParams) {
        this.autoParams = autoParams;
    }

    public void setUrlWithExtraParams(String urlWithExtraParams) {
        this.urlWithExtraParams = urlWithExtraParams;
    }

    public void setMatchingWhiteUrl(boolean matchingWhiteUrl) {
        this.matchingWhiteUrl = matchingWhiteUrl;
    }

    public void setRoute(String route) {
        // Registers on the process-wide JSBridge.INSTANCE rather than on this view, so the route
        // applies to whichever page calls native_scheme.
        BridgeHandlerController.registerNativeSchemeBridgeHandler(route);
    }

    public interface OnCommonWebViewCloseListener {
        void onClose();
    }

}
