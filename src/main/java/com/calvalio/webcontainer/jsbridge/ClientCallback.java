/*
 * Receives the page start, page finish, load error, HTTP error and SSL error events that a
 * BridgeWebView forwards to its host.
 */
package com.calvalio.webcontainer.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Page events of a BridgeWebView, handed to its host view.
 */
public interface ClientCallback {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * Once a callback is set, BridgeWebView leaves the SSL decision to this method, which must
     * call proceed or cancel on handler.
     */
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
