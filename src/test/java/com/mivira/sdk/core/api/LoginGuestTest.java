/*
 * After the automatic guest account is made, pressing the chooser's guest button logs that same
 * guest back in by name and password instead of making a new account.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class LoginGuestTest extends OwnLoginTestBase {

    @Test
    public void guestFromTheChooserLogsInTheRememberedGuest() throws Exception {
        Result result = guestThenChooser();
        // the fresh install's automatic guest login made the account
        assertEquals(ZdzqConstants.TYPE_VISITOR, server.requests("/qugoj/n7l6t0").get(0).getInt("tsfclzu"));

        press(shown("gust_bt"), "gust_bt");
        await(result);
        assertEquals(result.data, Integer.valueOf(0), result.code);
        JSONObject user = new JSONObject(result.data);
        assertEquals("10001", user.getString("userId"));
        assertEquals("g10001", user.getString("userName"));
        // the remembered guest logs in with its name and password; no new account
        JSONObject login = server.requests("/qugoj/n7l6t0").get(1);
        assertEquals(ZdzqConstants.TYPE_ACCOUNT, login.getInt("tsfclzu"));
        assertEquals("g10001", login.getString("yoxur_l"));
        // Exactly two requests, the first-launch creation and this login, so the press made no
        // second guest.
        assertEquals(2, server.requests("/qugoj/n7l6t0").size());
    }
}
