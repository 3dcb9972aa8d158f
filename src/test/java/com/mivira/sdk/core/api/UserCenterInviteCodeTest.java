/*
 * Enters an invite code from the user center. An empty code is refused locally with no request. A
 * filled one is sent, then shown in its row, which stops being clickable, and the status reads
 * Account secured.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserCenterInviteCodeTest extends UserCenterTestBase {

    @Test
    public void enterInviteCode() throws Exception {
        loginAndOpen();
        find("zdzq_uc_bind_invite_code").performClick();

        // an empty code is stopped by the SDK's own message, without a request
        inDialog("zdzq_invite_code_confirm_btn").performClick();
        assertEquals("Please enter an invite code.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/t5jv4/9ojl").isEmpty());

        ((TextView) inDialog("zdzq_invite_code_et")).setText("FRIEND7");
        inDialog("zdzq_invite_code_confirm_btn").performClick();
        // The row's text turning into the code marks the server's answer; only then is the request
        // log read.
        waitUntil(() -> "FRIEND7".equals(text("zdzq_uc_bind_invite_code")));
        assertEquals("FRIEND7", server.requests("/t5jv4/9ojl").get(0).getString("ici"));
        assertFalse(find("zdzq_uc_bind_invite_code").isClickable());
        assertEquals("Account secured", text("zdzq_uc_status"));
    }
}
