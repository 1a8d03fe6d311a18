/*
 * Hosts pages that call native JSBridge handlers. A JS shim injected after each page load forwards
 * calls to NativeBridge, which hops to the main thread and checks that the current page shares the
 * origin of the last loadUrl URL. It then runs the named handler and posts the answer back to the
 * stored JS callback. The origin check repeats when the answer is sent, and page events go through
 * BridgeWebViewClient to an optional ClientCallback.
 */
package com.calvalio.webcontainer.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * A WebView whose pages call the JSBridge handlers. Once a page has loaded (or opens
 * https://__bridge_loaded__) it gets window.GscJSBridge.callHandler(name, data, callback); the
 * handler's answer goes to callback as a JSON string.
 */
public class BridgeWebView extends WebView {

    /**
     * A page navigating to a URL that starts with this gets the shim injected early instead of
     * navigating.
     */
    private static final String BRIDGE_LOADED = "https://__bridge_loaded__";
    private static final String NATIVE_NAME = "GscBridgeNative";
    /**
     * The shim defines GscJSBridge only once and stores each JS callback under an id cb_1, cb_2
     * and so on. It sends non-string data as JSON text, passes an empty id when no callback is
     * given and fires GscJSBridgeReady; _reply calls and then removes the stored callback.
     */
    private static final String BRIDGE_JS = "(function(){if(window.GscJSBridge)return;var cbs={},seq=0;"
            + "window.GscJSBridge={callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++seq);cbs[id]=cb;}"
            + NATIVE_NAME + ".callHandler(name,data==null?'':(typeof data==='string'?data:JSON.stringify(data)),id);},"
            + "_reply:function(id,d){var f=cbs[id];delete cbs[id];if(f)f(d);}};"
            + "document.dispatchEvent(new Event('GscJSBridgeReady'));})();";

    private ClientCallback clientCallback;
    /**
     * Scheme plus authority of the URL last passed to loadUrl; null after loadUrl(null).
     */
    private String trustedOrigin;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The native object is exposed to page JS as GscBridgeNative, the name the shim calls.
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void setClientCallback(ClientCallback clientCallback) {
        this.clientCallback = clientCallback;
    }

    @Override
    public void loadUrl(String url) {
        trustedOrigin = url == null ? null : originOf(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        trustedOrigin = url == null ? null : originOf(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    private static String originOf(String url) {
        Uri uri = Uri.parse(url);
        // Keeps scheme, host and port but drops path and query, so two pages of one site on the
        // same port compare equal.
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * True when the current page has the origin of the URL given to loadUrl. Main thread only.
     */
    private boolean isTrustedPage() {
        String url = getUrl();
        return trustedOrigin != null && url != null && trustedOrigin.equals(originOf(url));
    }

    private void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /**
     * Sends a handler's answer to the page callback kept under callbackId. Runs on the main thread.
     */
    private void reply(final String callbackId, final String data) {
        // An empty id means the page passed no callback, so the answer is dropped.
        if (callbackId == null || callbackId.length() == 0) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Checked again at answer time: if the page moved to another origin while the
                // handler worked, the answer is not delivered.
                if (!isTrustedPage()) {
                    return;
                }
                // JSONObject.quote turns both values into escaped JS string literals, so quotes in
                // the answer cannot break the script; a null answer is sent as "".
                evaluateJavascript("GscJSBridge._reply(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(data == null ? "" : data) + ")", null);
            }
        });
    }

    private class NativeBridge {

        /**
         * Called by page JS on a WebView thread; the handler runs on the main thread.
         */
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            JSBridgeLog.d("BridgeWebView", "callHandler " + name + " " + data);
            // Handlers and the origin check run on the main thread, where JSBridge's map and
            // getUrl are used.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!isTrustedPage()) {
                        return;
                    }
                    JSBridge.INSTANCE.callHandler(getContext(), name, data, new JSCallBackFunction() {
                        @Override
                        public void onCallBack(String result) {
                            reply(callbackId, result);
                        }
                    });
                }
            });
        }
    }

    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith(BRIDGE_LOADED)) {
                injectBridge();
                // Returning true keeps the WebView from loading the marker URL.
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (clientCallback != null) {
                clientCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injected after every load; the shim's guard makes a second injection on the same
            // page do nothing.
            injectBridge();
            if (clientCallback != null) {
                clientCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (clientCallback != null) {
                clientCallback.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (clientCallback != null) {
                clientCallback.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (clientCallback != null) {
                clientCallback.onReceivedSslError(view, handler, error);
            } else {
                // With no callback set, an SSL error always cancels the load.
                handler.cancel();
            }
        }
    }
}
