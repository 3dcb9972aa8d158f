/*
 * Checks how sdkOpenLink acts on the link type and URL carried by the latest login answer. Each
 * step sets the fake server's login link, logs in again and then opens a link. With no type the
 * call fails; type 1 loads a URL in the SDK's web dialog; type 2 sends an ACTION_VIEW intent to
 * the browser. loadedUrl walks the dialog's view tree to the WebView to read the last URL it
 * loaded.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mivira.sdk.core.own.common.SdkWebDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SdkOpenLinkTest extends JobTestBase {

    @Test
    public void linkOpensByTheTypeTheLoginSet() throws Exception {
        initSdk();
        Result result = call(r -> sdk.sdkOpenLink(activity, "https://sdk.example/news", r));
        // Before any login the call fails at once, and the Result is read without await.
        assertEquals("sdk not login.", result.data);

        // the login answer carries no link: nothing configured
        login();
        result = call(r -> sdk.sdkOpenLink(activity, "https://sdk.example/news", r));
        assertEquals(Integer.valueOf(ZdzqConstants.Status.SDK_ERR), result.code);
        assertEquals("No configuration, openType=0", result.data);

        // type 1: the SDK's web dialog, with the given URL or else the configured one
        server.setLoginLink(1, "https://sdk.example/event");
        login();
        assertEquals(Integer.valueOf(0), call(r -> sdk.sdkOpenLink(activity, "https://sdk.example/news", r)).code);
        assertEquals("https://sdk.example/news", loadedUrl(ShadowDialog.getLatestDialog()));
        // An empty URL makes type 1 fall back to the configured link; type 2 below does the same
        // with null.
        assertEquals(Integer.valueOf(0), call(r -> sdk.sdkOpenLink(activity, "", r)).code);
        assertEquals("https://sdk.example/event", loadedUrl(ShadowDialog.getLatestDialog()));

        // type 2: the browser
        server.setLoginLink(2, "https://sdk.example/shop");
        login();
        assertEquals(Integer.valueOf(0), call(r -> sdk.sdkOpenLink(activity, null, r)).code);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://sdk.example/shop", browser.getDataString());
    }

    /**
     * Logging in again picks up whatever link was last set on the server.
     */
    private void login() throws InterruptedException {
        Result result = await(call(r -> sdk.sdkLogin(activity, r)));
        assertEquals(result.data, Integer.valueOf(0), result.code);
    }

    private static String loadedUrl(Dialog dialog) {
        assertTrue(dialog instanceof SdkWebDialog && dialog.isShowing());
        return shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
