/*
 * Every case starts the same way through press. It inits and logs in a guest once, logs out,
 * drains activities started earlier, calls sdkLogin and clicks the named button on the chooser.
 * Each provider failure is then fed back through sdkOnActivityResult or sdkOnNewIntent, and
 * assertFailed checks the code and the start of the message.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.own.account.login.LoginChoiceDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Third-party sign-in that does not end in a login. A provider whose gate the server closed shows
 * the server's message and leaves the chooser open; a cancelled sign-in gives the game's callback
 * the SDK's own failure message. Neither reaches the login request or success.
 */
public class LoginThirdPartyFailTest extends JobTestBase {

    /**
     * Set by every press, so it always refers to the chooser of the latest login.
     */
    private Dialog chooser;

    @Test
    public void closedGateShowsTheServersMessageAndKeepsTheChooser() throws Exception {
        int[] types = {ZdzqConstants.TYPE_GOOGLE, ZdzqConstants.TYPE_FB, ZdzqConstants.TYPE_SNAPCHAT,
                ZdzqConstants.TYPE_TIKTOK, ZdzqConstants.TYPE_WHATSAPP};
        String[] buttons = {"tn_ova_google_ll", "tn_ova_fb_ll", "tn_ova_snapchat_ll", "tn_ova_tiktok_ll", "tn_ova_whats_ll"};
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            server.closeGate(type);
            Result result = press(buttons[i]);
            // Waits until a request of this provider's type has reached /q7trno/1hk and the
            // server's message is the latest toast.
            waitUntil(() -> server.requests("/q7trno/1hk").stream().anyMatch(r -> r.optInt("tsfclzu") == type)
                    && "This sign-in is not available now".equals(ShadowToast.getTextOfLatestToast()));
            // code still null: the game got no answer, so the login stays open for another choice.
            assertNull(result.code);
            assertTrue(chooser.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Clears the toasts so the next provider's wait cannot match this one's message.
            ShadowToast.reset();
        }
        // Every request to this path has the visitor type or none, since optInt falls back to
        // TYPE_VISITOR, so no provider login was sent.
        server.requests("/qugoj/n7l6t0").forEach(r -> assertEquals(ZdzqConstants.TYPE_VISITOR,
                r.optInt("tsfclzu", ZdzqConstants.TYPE_VISITOR)));
    }

    @Test
    public void cancelledSignInFails() throws Exception {
        // the chooser's close button
        Result result = press("tn_ova_close_rl");
        assertFailed(result, ZdzqConstants.Status.USER_CANCEL, "user cancel.");

        // Play Games without a Google account on the device
        result = press("tn_ova_google_ll");
        assertFailed(result, ZdzqConstants.Status.SDK_ERR, "google login error, detail --> ");

        result = press("tn_ova_fb_ll");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Takes the started sign-in off the queue, then answers it as cancelled with request code
        // 64206, the code LoginThirdPartyTest sees it start with.
        shadowOf(activity).getNextStartedActivityForResult();
        sdk.sdkOnActivityResult(activity, 64206, Activity.RESULT_CANCELED, null);
        assertFailed(result, ZdzqConstants.Status.USER_CANCEL, "facebook login fail, user cancel.");

        // TikTok returns to the redirect URI with an error instead of a code
        result = press("tn_ova_tiktok_ll");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri redirect = shadowOf(activity).getNextStartedActivity().getData();
        // The reply keeps the state parameter the sign-in went out with; every other query
        // parameter is dropped, and an error takes their place.
        sdk.sdkOnNewIntent(activity, new Intent(Intent.ACTION_VIEW, redirect.buildUpon().clearQuery()
                .appendQueryParameter("state", redirect.getQueryParameter("state"))
                .appendQueryParameter("error", "access_denied").build()));
        assertFailed(result, ZdzqConstants.Status.USER_CANCEL, "tiktok login fail, authError=access_denied");

        // WhatsApp comes back without a token
        result = press("tn_ova_whats_ll");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(activity).getNextStartedActivity();
        // The return URI carries no token parameter at all.
        sdk.sdkOnNewIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("pticeuhg://wa/login")));
        assertFailed(result, ZdzqConstants.Status.USER_CANCEL, "whatsapp login fail, token missing");

        server.requests("/qugoj/n7l6t0").forEach(r -> assertEquals(ZdzqConstants.TYPE_VISITOR,
                r.optInt("tsfclzu", ZdzqConstants.TYPE_VISITOR)));
    }

    private void assertFailed(Result result, int code, String messageStart) throws InterruptedException {
        await(result);
        assertEquals(Integer.valueOf(code), result.code);
        assertTrue(result.data, result.data.startsWith(messageStart));
    }

    /** Opens the chooser as a returning player does (after a logout) and presses the button. */
    private Result press(String button) throws Exception {
        if (!SdkImpl.isInitialized()) {
            initSdk();
            await(call(r -> sdk.sdkLogin(activity, r)));
        }
        sdk.sdkLogout(activity);
        // Empties the queue of started activities, so later peeks see only what this press starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what earlier sign-ins started
        }
        Result result = call(r -> sdk.sdkLogin(activity, r));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginChoiceDialog && ShadowDialog.getLatestDialog().isShowing());
        chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
        return result;
    }
}
