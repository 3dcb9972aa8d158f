/*
 * Checks the three refusals of openUserCenter in order: before init, before login, and after login
 * when the init answer carries the edited value.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UserCenterRefusalTest extends UserCenterTestBase {

    private void assertRefused(String message) {
        // Not awaited, because each refusal is expected in the call's answer at once.
        Result result = call(r -> sdk.openUserCenter(activity, r));
        assertEquals(Integer.valueOf(ZdzqConstants.Status.SDK_ERR), result.code);
        assertEquals(message, result.data);
    }

    @Test
    public void refusedBeforeInitBeforeLoginAndWhenServerSwitchesBallOff() throws Exception {
        // Set before any init, so the refusal after login is expected to read "fw disabled.".
        server.initData().put("gqez", 0);
        assertRefused("sdk not initial.");
        initSdk();
        assertRefused("sdk not login.");
        Result login = await(call(r -> sdk.sdkLogin(activity, r)));
        assertEquals(login.data, Integer.valueOf(0), login.code);
        assertRefused("fw disabled.");
        assertNull(find("red_view"));
        assertNull(find("zdzq_uc_username"));
    }
}
