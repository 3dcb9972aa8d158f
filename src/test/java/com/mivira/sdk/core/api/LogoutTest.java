/*
 * After a guest login, sdkLogout reports the NORMAL reason to the logout callback and clears
 * SDKData's user. Calls that need a user then fail at once with "sdk not login.".
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivira.sdk.core.main.SDKData;

import org.json.JSONObject;
import org.junit.Test;

public class LogoutTest extends JobTestBase {

    @Test
    public void logoutClearsTheUserAndTellsTheGameWhy() throws Exception {
        initSdk();
        Result login = await(call(r -> sdk.sdkLogin(activity, r)));
        assertEquals(login.data, Integer.valueOf(0), login.code);
        assertEquals("10001", new JSONObject(login.data).getString("userId"));

        // An array so the lambda can write to it; 0 means not yet called, because waitUntil stops
        // on any other value.
        int[] reason = {0};
        sdk.setLogoutCallback(r -> reason[0] = r);
        sdk.sdkLogout(activity);
        waitUntil(() -> reason[0] != 0);

        assertEquals(ZdzqConstants.LogoutReason.NORMAL, reason[0]);
        assertNull(SDKData.getSdkUser());
        Result center = call(r -> sdk.openUserCenter(activity, r));
        // No await: this answer arrives inside the call itself, so it can be checked at once.
        assertEquals(Integer.valueOf(ZdzqConstants.Status.SDK_ERR), center.code);
        assertEquals("sdk not login.", center.data);
        Result link = call(r -> sdk.sdkOpenLink(activity, "https://sdk.example/news", r));
        assertEquals("sdk not login.", link.data);
    }
}
