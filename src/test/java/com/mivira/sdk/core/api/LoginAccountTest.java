/*
 * Registers a new account from the chooser, then logs out and logs it back in by picking it from
 * the history drop-down. The same user id must come back, and the typed name and password must
 * reach the server. A second registration is then closed before its answer, and the login must end
 * exactly once, as cancelled. openHistory opens the PopupWindow from the name field's button, and
 * row reads a row's name_tv through the adapter.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

public class LoginAccountTest extends OwnLoginTestBase {

    @Test
    public void registerThenLogInWithPasswordFromHistory() throws Exception {
        Result registered = guestThenChooser();
        Dialog chooser = shown("tn_ova_more_ll");
        press(chooser, "tn_ova_more_ll");
        press(chooser, "tn_ova_account_ll");
        press(shown("laccount_reg_tv"), "laccount_reg_tv");
        Dialog register = shown("reg_btn");
        type(register, "reg_user_et", "player1");
        type(register, "reg_pwd_et", "secret1");
        type(register, "reg_repwd_et", "secret1");
        press(register, "reg_btn");
        Dialog created = shown("zdzq_account_bind_confirm_btn");
        assertTrue(text(created, "zdzq_account_bind_info_tv").contains("player1"));
        press(created, "zdzq_account_bind_confirm_btn");
        // Registering logs the new account in, so the first sdkLogin's callback gets its success
        // after the confirm button.
        await(registered);
        assertEquals(registered.data, Integer.valueOf(0), registered.code);
        String id = new JSONObject(registered.data).getString("userId");

        sdk.sdkLogout(activity);
        Result result = call(r -> sdk.sdkLogin(activity, r));
        chooser = shown("tn_ova_more_ll");
        press(chooser, "tn_ova_more_ll");
        press(chooser, "tn_ova_account_ll");
        Dialog login = shown("account_login_btn");
        type(login, "account_user_et", "");
        type(login, "account_pwd_et", "");
        // the history drop-down lists both accounts of this device, latest first
        ListView list = openHistory(login);
        // Two rows: player1, just registered, and g10001, the guest made at first launch, which
        // sits at position 1 as the older entry.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("g10001", row(list, 1));
        // Pressing the row's del_img drops the guest from the history; reopening the list checks
        // that the removal stuck.
        list.getAdapter().getView(1, null, list).findViewById(
                activity.getResources().getIdentifier("del_img", "id", activity.getPackageName())).performClick();
        assertEquals(1, list.getAdapter().getCount());
        list = openHistory(login);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("player1", row(list, 0));
        // Picking a row fills both fields, password included, which is why the fields were emptied
        // first.
        list.performItemClick(null, 0, 0);
        assertEquals("player1", text(login, "account_user_et"));
        assertEquals("secret1", text(login, "account_pwd_et"));

        press(login, "account_login_btn");
        await(result);
        assertEquals(result.data, Integer.valueOf(0), result.code);
        assertEquals(id, new JSONObject(result.data).getString("userId"));
        // Index 1 is the request this login sent, after the one from the guest's creation; it
        // carries the typed name and password.
        JSONObject sent = server.requests("/qugoj/n7l6t0").get(1);
        assertEquals("player1", sent.getString("yoxur_l"));
        assertEquals("secret1", sent.getString("ij_d"));

        // closed before the server's answer: the login ends as cancelled, the late answer is dropped
        sdk.sdkLogout(activity);
        Result closed = call(r -> sdk.sdkLogin(activity, r));
        chooser = shown("tn_ova_more_ll");
        press(chooser, "tn_ova_more_ll");
        press(chooser, "tn_ova_account_ll");
        press(shown("laccount_reg_tv"), "laccount_reg_tv");
        register = shown("reg_btn");
        type(register, "reg_user_et", "player2");
        type(register, "reg_pwd_et", "secret2");
        type(register, "reg_repwd_et", "secret2");
        press(register, "reg_btn");
        // Close is pressed straight after reg_btn, before settle lets the registration's answer
        // arrive.
        press(register, "reg_ova_close_rl");
        settle();
        assertEquals(Integer.valueOf(ZdzqConstants.Status.USER_CANCEL), closed.code);
        // A single call: the late answer, run during settle, gives the game no second result.
        assertEquals(1, closed.calls);
    }

    private ListView openHistory(Dialog login) {
        press(login, "account_user_ext_ibtn");
        return (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    private String row(ListView list, int position) {
        TextView name = list.getAdapter().getView(position, null, list).findViewById(
                activity.getResources().getIdentifier("name_tv", "id", activity.getPackageName()));
        return name.getText().toString();
    }
}
