/*
 * Binds Snapchat, then unbinds it through the confirm dialog that a bound row opens. It checks the
 * dialog text, the unbind request's type, and the row and status text afterwards.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class UserCenterUnbindTest extends UserCenterTestBase {

    @Test
    public void unbindAfterConfirm() throws Exception {
        loginAndOpen();
        bindAndWait("zdzq_uc_bind_snapchat_action");

        // a bound row asks first; confirming unbinds it on the server and the row reads Bind again
        find("zdzq_uc_bind_snapchat_action").performClick();
        assertEquals("This account type is already bound. Unbind it?",
                ((TextView) inDialog("zdzq_tip_message_tv")).getText().toString());
        inDialog("zdzq_tip_confirm_btn").performClick();
        waitUntil(() -> "Bind".equals(text("zdzq_uc_bind_snapchat_action")));
        // Index 0, because this is the only unbind the test sends.
        assertEquals(ZdzqConstants.TYPE_SNAPCHAT, server.requests("/c42um5/od64").get(0).getInt("tsfclzu"));
        assertEquals("Guest account: bind it to keep your progress", text("zdzq_uc_status"));
    }
}
