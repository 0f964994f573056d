/*
 * Each manager wires its listeners into whichever TornerenViews are handed to load. load turns on
 * JavaScript and DOM storage, exposes a bridge object as "TornerenSDK" and installs an
 * error-reporting WebViewClient. Only then does it start the page, so the bridge and the client
 * are in place before any script runs or the load fails. Listeners live on the manager, not on the
 * view, so one manager can serve several views.
 */
package com.torneren.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torneren.sdk.exeptions.TornerenException;
import com.torneren.sdk.listeners.TornerenErrorListener;
import com.torneren.sdk.listeners.TornerenEventListener;
import com.torneren.sdk.model.TornerenEvent;
import com.torneren.sdk.utils.TornerenManagerUtil;
import com.torneren.sdk.widget.TornerenView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads Torneren pages (comments, share bar) into TornerenViews. Failed page loads go to the error
 * listeners; events the pages post through the "TornerenSDK" script interface go to the event
 * listener.
 */
public class TornerenManager {

    private final List<TornerenErrorListener> errorListeners = new ArrayList<>();
    /**
     * Read each time a page posts an event, so setting or clearing it after load also affects
     * views that are already loaded.
     */
    private TornerenEventListener eventListener;

    /*Sets up the shared managers; call once before building a manager*/
    public static void init(Context context) {
        TornerenManagerUtil.INSTANCE.init();
    }

    public void addErrorListener(TornerenErrorListener listener) {
        errorListeners.add(listener);
    }

    public void setEventListener(TornerenEventListener listener) {
        eventListener = listener;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void load(TornerenView view, String url) {
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        // Bridge methods are called on a WebView background thread. The event is therefore handed
        // to the view's UI thread with view.post before the listener sees it.
        view.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postEvent(String type, String data) {
                view.post(() -> {
                    if (eventListener != null) {
                        eventListener.onNewEvent(new TornerenEvent(type, data));
                    }
                });
            }
        }, "TornerenSDK");
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // Failed images, scripts and other subresources are ignored. For a failed main
                // page, every error listener gets its own exception, built from the url and the
                // error description.
                if (request.isForMainFrame()) {
                    for (TornerenErrorListener listener : errorListeners) {
                        listener.onError(new TornerenException(request.getUrl() + ": " + error.getDescription()));
                    }
                }
            }
        });
        view.loadUrl(url);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The builder's context is not kept, and each build returns a manager with no listeners.
         */
        public TornerenManager build() {
            return new TornerenManager();
        }
    }
}
