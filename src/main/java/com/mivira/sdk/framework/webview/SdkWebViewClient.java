/*
 * Decides whether a page with a certificate error keeps loading, by one process-wide switch set
 * through setDebug.
 */
package com.mivira.sdk.framework.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the SDK web views. In debug mode pages with certificate errors still load,
 * like the network layer that skips host checks in debug; otherwise they are refused.
 */
public class SdkWebViewClient extends WebViewClient {

    /**
     * Read at each error, so a change also reaches clients already attached to web views.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (debug) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }
}
