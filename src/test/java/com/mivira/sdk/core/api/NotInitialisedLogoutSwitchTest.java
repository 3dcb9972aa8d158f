/*
 * Before sdkInit, sdkSwitchAccount fails with "sdk not initial.", and sdkLogout neither calls the
 * logout callback nor sets SDKData's logout flag.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivira.sdk.core.main.SDKData;

import org.junit.Test;

public class NotInitialisedLogoutSwitchTest extends JobTestBase {

    @Test
    public void beforeInitSwitchFailsAndLogoutDoesNothing() throws Exception {
        Result switched = await(call(r -> sdk.sdkSwitchAccount(activity, r)));
        assertEquals(Integer.valueOf(ZdzqConstants.Status.SDK_ERR), switched.code);
        assertEquals("sdk not initial.", switched.data);

        int[] calls = {0};
        sdk.setLogoutCallback(r -> calls[0]++);
        sdk.sdkLogout(activity);
        // Runs everything queued on the main looper, so a posted logout callback would have fired
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls[0]);
        // the next login is not turned into a chooser by a logout that never ran
        assertFalse(SDKData.isIsDoLogout());
    }
}
