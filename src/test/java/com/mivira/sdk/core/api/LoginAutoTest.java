/*
 * Checks the auto login of a returning player after one guest login. The next sdkLogin shows a
 * notice with a switch button, then logs the last account in by name without a press. Pressing
 * switch instead stops that login and opens the chooser, whose close ends it as cancelled.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import org.json.JSONObject;
import org.junit.Test;

public class LoginAutoTest extends OwnLoginTestBase {

    @Test
    public void nextLaunchLogsInTheLastAccountUnlessSwitched() throws Exception {
        initSdk();
        Result first = await(call(r -> sdk.sdkLogin(activity, r)));
        String id = new JSONObject(first.data).getString("userId");

        // the next launch: the notice shows, then the last account logs in by itself
        Result auto = call(r -> sdk.sdkLogin(activity, r));
        Dialog notice = shown("zdzq_auto_login_switch_btn");
        // The notice is up and the callback not yet answered; the login itself only comes once
        // await runs the looper.
        assertEquals(0, auto.calls);
        await(auto);
        assertEquals(auto.data, Integer.valueOf(0), auto.code);
        assertEquals(id, new JSONObject(auto.data).getString("userId"));
        assertFalse(notice.isShowing());
        JSONObject sent = server.requests("/qugoj/n7l6t0").get(1);
        assertEquals(ZdzqConstants.TYPE_ACCOUNT, sent.getInt("tsfclzu"));
        assertEquals("g10001", sent.getString("yoxur_l"));

        // switching account stops the auto login and shows the chooser
        Result switched = call(r -> sdk.sdkLogin(activity, r));
        press(shown("zdzq_auto_login_switch_btn"), "zdzq_auto_login_switch_btn");
        Dialog chooser = shown("tn_ova_close_rl");
        long start = System.currentTimeMillis();
        // Three seconds of real time while the looper also runs; an auto login that was not
        // stopped would show up as a third request in the count below.
        waitUntil(() -> System.currentTimeMillis() - start > 3000);
        assertEquals(2, server.requests("/qugoj/n7l6t0").size());
        assertEquals(0, switched.calls);
        press(chooser, "tn_ova_close_rl");
        await(switched);
        assertEquals(Integer.valueOf(ZdzqConstants.Status.USER_CANCEL), switched.code);
    }
}
