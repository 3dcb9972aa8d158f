/*
 * Deletes the account from the user center through the confirm dialog and checks the logout that
 * follows. It checks the callback reason, a single delete request, the SDK logged out, the overlay
 * gone, a toast, and openUserCenter refused.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.mivira.sdk.core.main.SdkImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserCenterDeleteTest extends UserCenterTestBase {

    @Test
    public void deleteAccountLogsOut() throws Exception {
        // An array, so the callback lambda can store the reason the wait below reads.
        int[] reason = {0};
        sdk.setLogoutCallback(r -> reason[0] = r);
        loginAndOpen();

        find("zdzq_uc_account_delete").performClick();
        inDialog("zdzq_tip_confirm_btn").performClick();
        waitUntil(() -> reason[0] == ZdzqConstants.LogoutReason.ACCOUNT_DELETED);
        assertEquals(1, server.requests("/3bo/6j9rd").size());
        assertFalse(SdkImpl.isLoggedIn());
        assertNull(find("zdzq_uc_username"));
        assertEquals("Logged out.", ShadowToast.getTextOfLatestToast());
        assertEquals("sdk not login.", await(call(r -> sdk.openUserCenter(activity, r))).data);
    }
}
