/*
 * Opens a URL either in the SDK's own web dialog or in an external app through an ACTION_VIEW
 * intent, and reports the outcome through ZdzqCallback. openLink checks its input, moves to the UI
 * thread and dispatches on openType; every failure reports code 102.
 */
package com.mivira.sdk.core.own.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivira.sdk.core.api.callback.ZdzqCallback;

public class LinkOpener {

    public static final int TYPE_SDK_WEBVIEW = 1;
    public static final int TYPE_EXTERNAL_BROWSER = 2;

    private LinkOpener() {

    }

    private static void openInWebView(Activity activity, String url, ZdzqCallback callback) {
        // The dialog is shown with an empty title and a transparent background. Success is
        // reported once show returns, not when the page finishes loading.
        SdkWebDialog dialog = new SdkWebDialog(activity, "", url, false);
        dialog.show();
        callback.onSuccess("open link with sdk webview, url=" + url);
    }

    public static void openLink(Activity activity, String url, int openType, ZdzqCallback callback) {
        // A null activity or callback returns without any callback at all, since there is nowhere
        // to report.
        if (activity == null || callback == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onFail(102, "link url is empty.");
            return;
        }
        // Showing dialogs and starting activities happen on the UI thread. The catch turns any
        // throwable from the chosen opener into onFail, and an unknown type such as 3 gives
        // "unsupported open type: 3".
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (openType) {
                        case TYPE_SDK_WEBVIEW:
                            openInWebView(activity, url, callback);
                            break;
                        case TYPE_EXTERNAL_BROWSER:
                            openInExternalBrowser(activity, url, callback);
                            break;
                        default:
                            callback.onFail(102, "unsupported open type: " + openType);
                            break;
                    }
                } catch (Throwable e) {
                    callback.onFail(102, "open link failed: " + e.getMessage());
                }
            }
        });
    }

    private static void openInExternalBrowser(Activity activity, String url, ZdzqCallback callback) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            callback.onSuccess("open link with external browser, url=" + url);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app can handle the URL's scheme.
            callback.onFail(102, "no browser app to handle url: " + url);
        }
    }
}
