/*
 * Tests account switching through the SDK's chooser dialogs, driven by views found by id name in
 * whichever dialog is showing. One switch registers a new account and succeeds; three more are
 * cancelled from each page, each leaving no one logged in. view() polls the shown dialogs until
 * the id appears, so a tap can follow a page change without an explicit wait.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SwitchAccountTest extends JobTestBase {

    @Test
    public void switchToARegisteredAccountThenCancelLaterSwitches() throws Exception {
        initSdk();
        Result login = await(call(r -> sdk.sdkLogin(activity, r)));
        assertEquals("10001", new JSONObject(login.data).getString("userId"));

        // the player opens the account page of the chooser and registers a new account there
        Result switched = call(r -> sdk.sdkSwitchAccount(activity, r));
        // The switch started above stays pending while the dialogs are tapped, and is awaited only
        // after the confirm button.
        tap("tn_ova_account_ll");
        tap("laccount_reg_tv");
        ((TextView) view("reg_user_et")).setText("player2");
        ((TextView) view("reg_pwd_et")).setText("secret22");
        ((TextView) view("reg_repwd_et")).setText("secret22");
        tap("reg_btn");
        tap("zdzq_account_bind_confirm_btn");
        await(switched);
        assertEquals(switched.data, Integer.valueOf(0), switched.code);
        assertEquals("player2", new JSONObject(switched.data).getString("userName"));
        // Reading code without await expects openUserCenter to answer at once; 0 shows that the
        // switched account is logged in.
        assertEquals(Integer.valueOf(0), call(r -> sdk.openUserCenter(activity, r)).code);

        // closing the chooser, the account page or the register page ends the switch with a
        // failure and no one logged in
        String[][] cancels = {{"tn_ova_close_rl"}, {"tn_ova_account_ll", "account_ova_close_rl"},
                {"tn_ova_account_ll", "laccount_reg_tv", "reg_ova_close_rl"}};
        for (String[] taps : cancels) {
            Result cancelled = call(r -> sdk.sdkSwitchAccount(activity, r));
            for (String idName : taps) {
                tap(idName);
            }
            await(cancelled);
            // The failure message is the last id tapped, naming the cancel path that failed.
            assertEquals(taps[taps.length - 1], Integer.valueOf(ZdzqConstants.Status.USER_CANCEL), cancelled.code);
            assertEquals("sdk not login.", call(r -> sdk.openUserCenter(activity, r)).data);
        }
        // login.calls counts how often the first login's callback ran; the switches must not call
        // it again.
        assertEquals(1, login.calls);
    }

    /** Waits for a shown SDK dialog holding the view of this id name and returns the view. */
    private View view(String idName) throws InterruptedException {
        // getIdentifier gives 0 for an unknown name, and then no dialog yields the view, so the
        // loop below never succeeds.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View[] found = {null};
        waitUntil(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Dialogs are searched newest first and only while showing, so a dismissed page still
            // in the list is skipped; found is an array because the lambda cannot assign a local.
            for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                if (dialogs.get(i).isShowing()) {
                    found[0] = dialogs.get(i).findViewById(id);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void tap(String idName) throws InterruptedException {
        view(idName).performClick();
    }
}
