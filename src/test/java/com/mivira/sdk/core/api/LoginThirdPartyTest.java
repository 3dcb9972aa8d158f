/*
 * Each provider test calls logsInTwiceAsOneUser, which runs login twice and compares the user ids.
 * login inits and makes the first guest once per class, logs out, opens the chooser, clicks the
 * button and runs the Answer, which plays the provider's side. Google needs only a device account
 * added first, and Snapchat needs no answer. The server must then hold two requests of that
 * provider's type on each path.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.own.account.login.LoginChoiceDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * sdkLogin with each third-party provider: the player presses the provider's button on the
 * chooser, the stand-in answers the way the real SDK does, and the game gets the SDK user the
 * server made for that third-party id; the same id logs into that user again.
 */
public class LoginThirdPartyTest extends JobTestBase {

    /** What the provider's stand-in, or the game forwarding it, does after the button press. */
    interface Answer {
        /**
         * Allowed to throw so an answer can call waitUntil, which throws InterruptedException.
         */
        void run() throws Exception;
    }

    @Test
    public void google() throws Exception {
        // Gives the Google sign-in an account on the device; without one it fails, as
        // LoginThirdPartyFailTest checks.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("a@gmail.com", "com.google"));
        logsInTwiceAsOneUser(ZdzqConstants.TYPE_GOOGLE, "tn_ova_google_ll", () -> { });
    }

    @Test
    public void facebook() throws Exception {
        logsInTwiceAsOneUser(ZdzqConstants.TYPE_FB, "tn_ova_fb_ll", () -> {
            waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertEquals(64206, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            // Answers the started activity as successful, with an empty Intent and the request
            // code it was started with.
            sdk.sdkOnActivityResult(activity, 64206, Activity.RESULT_OK, new Intent());
        });
    }

    @Test
    public void tiktok() throws Exception {
        logsInTwiceAsOneUser(ZdzqConstants.TYPE_TIKTOK, "tn_ova_tiktok_ll", () -> {
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The started activity's intent is passed straight back as the new intent, as if the
            // redirect came back unchanged.
            sdk.sdkOnNewIntent(activity, shadowOf(activity).getNextStartedActivity());
        });
    }

    @Test
    public void snapchat() throws Exception {
        logsInTwiceAsOneUser(ZdzqConstants.TYPE_SNAPCHAT, "tn_ova_snapchat_ll", () -> { });
    }

    @Test
    public void whatsapp() throws Exception {
        logsInTwiceAsOneUser(ZdzqConstants.TYPE_WHATSAPP, "tn_ova_whats_ll", () -> {
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("https://wa.me/message/zdzq-login", shadowOf(activity).getNextStartedActivity().getDataString());
            // The token travels in the return URI's query; the failing case leaves it out.
            sdk.sdkOnNewIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("pticeuhg://wa/login?token=wa-5551234")));
        });
    }

    private void logsInTwiceAsOneUser(int type, String button, Answer standIn) throws Exception {
        String first = login(button, standIn);
        // Both logins must yield the same user id; the first one is where the server creates it.
        assertEquals(first, login(button, standIn));
        // both logins passed this provider's gate and reached the server as this provider
        assertEquals(2, server.requests("/q7trno/1hk").stream().filter(r -> r.optInt("tsfclzu") == type).count());
        assertEquals(2, server.requests("/qugoj/n7l6t0").stream().filter(r -> r.optInt("tsfclzu") == type).count());
    }

    /** Logs in from the chooser; returns the user id the game got. */
    private String login(String button, Answer standIn) throws Exception {
        if (!SdkImpl.isInitialized()) {
            initSdk();
            // a fresh install logs in as a guest by itself
            await(call(r -> sdk.sdkLogin(activity, r)));
        }
        sdk.sdkLogout(activity);
        Result result = call(r -> sdk.sdkLogin(activity, r));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginChoiceDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
        standIn.run();
        await(result);
        assertEquals(result.data, Integer.valueOf(0), result.code);
        // The chooser may close after the answer, so the test waits for it instead of checking at
        // once.
        waitUntil(() -> !chooser.isShowing());
        // Guards against the callback firing again after the success.
        assertEquals(1, result.calls);
        return new JSONObject(result.data).getString("userId");
    }
}
