/*
 * Drives the account login dialog from the chooser through its error cases. An empty name or
 * password is refused locally with the SDK's toast and sends nothing. A wrong password and an HTTP
 * 503 each reach the server, yet leave the dialog open and the game's callback unanswered. Last,
 * the loading dialog must be gone after two shows and one dismiss.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.mivira.sdk.core.main.common.LoadingDialog;

import org.junit.Test;

public class LoginAccountErrorsTest extends OwnLoginTestBase {

    @Test
    public void emptyFieldAndWrongPasswordGiveTheSdkMessageOnly() throws Exception {
        Result result = guestThenChooser();
        Dialog chooser = shown("tn_ova_more_ll");
        press(chooser, "tn_ova_more_ll");
        press(chooser, "tn_ova_account_ll");
        Dialog login = shown("account_login_btn");
        String guest = text(login, "account_user_et");

        type(login, "account_user_et", "");
        press(login, "account_login_btn");
        toast(string("zdzq_please_input_account"));
        Thread.sleep(1000); // the button takes one press a second
        type(login, "account_user_et", guest);
        type(login, "account_pwd_et", "");
        press(login, "account_login_btn");
        toast(string("zdzq_please_input_pwd"));
        // only the guest creation reached the server
        assertEquals(1, server.requests("/qugoj/n7l6t0").size());

        Thread.sleep(1000);
        type(login, "account_pwd_et", "wrong");
        press(login, "account_login_btn");
        toast("wrong password");
        // The wrong password is the second request to this path after the guest's, so the count
        // moves from 1 to 2.
        assertEquals(2, server.requests("/qugoj/n7l6t0").size());
        assertTrue(login.isShowing());

        // the server can't be reached: the loading dialog goes and the login dialog stays
        server.failHttp("/qugoj/n7l6t0", 503);
        Thread.sleep(1000);
        press(login, "account_login_btn");
        toast("network anomaly");
        assertFalse(loadingShown());
        assertTrue(login.isShowing());
        // None of these errors reaches the game's callback, so the login is still open with no
        // answer given.
        assertEquals(0, result.calls);

        // two overlapping requests each show the loading dialog; their dismiss closes it
        LoadingDialog.show(activity);
        LoadingDialog.show(activity);
        LoadingDialog.dismiss();
        assertFalse(loadingShown());
    }
}
