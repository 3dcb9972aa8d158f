/*
 * Logs in by phone. The number goes out with the first area code from the server's list to get an
 * SMS code. A wrong code is refused with a toast, while the dialog stays and the callback is
 * unanswered. The server's last code then logs in a new user.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.json.JSONObject;
import org.junit.Test;

public class LoginPhoneCodeTest extends OwnLoginTestBase {

    @Test
    public void phoneNumberAndSmsCodeLogIn() throws Exception {
        Result result = guestThenChooser();
        Dialog chooser = shown("tn_ova_more_ll");
        press(chooser, "tn_ova_more_ll");
        press(chooser, "tn_ova_phone_ll");
        Dialog phone = shown("zdzq_phone_number_et");
        // the first area code of the server's list
        waitUntil(() -> "86".equals(text(phone, "zdzq_phone_code_tv")));
        type(phone, "zdzq_phone_number_et", "13812345678");
        press(phone, "zdzq_phone_next_btn");
        Dialog code = shown("zdzq_code_digit_et_5");
        // Area code and number are joined by an underscore: "86" and "13812345678" give
        // "86_13812345678".
        assertEquals("86_13812345678", server.requests("/969oyc/pxgf").get(0).getString("yoxur_l"));

        enter(code, "000000");
        toast("wrong verification code");
        assertTrue(code.isShowing());
        assertEquals(0, result.calls);

        String sms = server.lastSmsCode();
        enter(code, sms);
        await(result);
        assertEquals(result.data, Integer.valueOf(0), result.code);
        assertEquals("u10002", new JSONObject(result.data).getString("userName"));
        JSONObject sent = server.requests("/qugoj/n7l6t0").get(2).getJSONObject("iutmtg___e");
        assertEquals(ZdzqConstants.TYPE_PHONE, server.requests("/qugoj/n7l6t0").get(2).getInt("tsfclzu"));
        assertEquals("86_13812345678", sent.getString("u_geb"));
        assertEquals(sms, sent.getString("jry"));
    }

    /** Types the code into the six digit fields and presses the button. */
    private void enter(Dialog code, String digits) {
        for (int i = 0; i < 6; i++) {
            // One character per field; digits shorter than six makes substring throw.
            type(code, "zdzq_code_digit_et_" + i, digits.substring(i, i + 1));
        }
        press(code, "zdzq_phone_next_btn");
    }
}
