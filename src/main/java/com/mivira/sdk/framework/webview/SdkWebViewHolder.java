/*
 * Builds one JavaScript WebView inside a FrameLayout and links it to its host activity.
 * filePathCallback is shared by the chooser hook, handleOnActivityResult and destroy, so at most
 * one chooser answer is pending. The host adds getHolderView to its layout, then loads pages,
 * forwards activity results and calls destroy last.
 */
package com.mivira.sdk.framework.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A JavaScript-enabled WebView in a container view, for the SDK's web dialogs. The back key goes
 * back in the page history and, at its start, asks to return to the game. File choosers open
 * through the activity, whose result comes back through handleOnActivityResult.
 */
public class SdkWebViewHolder {
    /**
     * The activity must pass results with this code to handleOnActivityResult, or the page's file
     * input never gets an answer.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x5d01;

    private final Activity activity;
    private final FrameLayout holderView;
    private WebView webView;
    private BackGameCallback backGameCallback;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Called when the user goes back from the first page.
     */
    public interface BackGameCallback {
        void onBack();
    }

    /**
     * @param useCache false loads every page from the network (both callers pass false)
     */
    public SdkWebViewHolder(Activity activity, boolean useCache) {
        this.activity = activity;
        holderView = new FrameLayout(activity);
        webView = new WebView(activity);
        // Transparent so the container's background shows where the page draws none.
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new SdkWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser still open gets an empty answer, as WebView allows only one at a time.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    // params.createIntent builds the picker intent from what the page asked for,
                    // such as accepted types.
                    SdkWebViewHolder.this.activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    // Returning false tells WebView no chooser was shown, so the callback is
                    // dropped rather than kept for an answer.
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Back key down and key up are both consumed and only key up acts, so one press
                // moves one step.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else if (backGameCallback != null) {
                        backGameCallback.onBack();
                    } else {
                        // With no history and no callback, the key up goes on to other handlers;
                        // its key down was already consumed.
                        return false;
                    }
                }
                return true;
            }
        });
        holderView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getHolderView() {
        return holderView;
    }

    /**
     * The WebView; null after destroy.
     */
    public WebView getSdkWebView() {
        return webView;
    }

    public void setBackGameCallback(BackGameCallback callback) {
        backGameCallback = callback;
    }

    public void loadUrl(String url) {
        // Throws NullPointerException after destroy, when webView is null.
        webView.loadUrl(url);
    }

    /**
     * Answers a pending file chooser with the picked files (none when cancelled). Other
     * request codes are ignored.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // Cleared afterwards so a duplicate result is ignored and the next chooser can be stored.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    /**
     * Removes the WebView from the container and destroys it.
     */
    public void destroy() {
        if (webView == null) {
            return;
        }
        if (filePathCallback != null) {
            // A pending chooser gets an empty answer so it is not left open once the view is gone.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        // Detached before destroy; the null check above makes a second destroy do nothing.
        holderView.removeView(webView);
        webView.stopLoading();
        webView.destroy();
        webView = null;
    }
}
