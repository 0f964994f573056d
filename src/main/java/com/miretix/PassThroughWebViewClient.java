/*
 * Subclasses WebViewClient so that each overridden callback (resource loads, page start and
 * finish, load and SSL errors, render-process exit, unhandled keys) passes its arguments unchanged
 * to the base implementation. Every override is final, as is the class, so none can be replaced
 * further.
 */
package com.miretix;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A passthrough webview client which simply relays all callbacks to the super
 * type.
 */
public final class PassThroughWebViewClient extends WebViewClient {
    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Leaves the SSL decision to the base class, which cancels the load rather than
        // proceeding.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returns the base result; false tells WebView the app did not handle the lost renderer.
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }
}
