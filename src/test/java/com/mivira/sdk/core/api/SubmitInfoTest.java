/*
 * Checks that role data is refused before login, then that each of seven action types is answered
 * with success after the first guest login. Each type is sent to ROLE with its reported action
 * name and the logged-in user's id. The same info object is reused with only its type changing, so
 * every request carries the same role fields. The first and fourth requests are read for those
 * fields, and SDKData for the stored server name and ext.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivira.sdk.core.api.entity.ZdzqSubmitInfo;
import com.mivira.sdk.core.main.SDKData;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class SubmitInfoTest extends JobTestBase {

    private static final String ROLE = "/ihqhid/aiaspw";

    @Test
    public void eachActionIsStoredAndReportedWithItsType() throws Exception {
        initSdk();
        ZdzqSubmitInfo info = new ZdzqSubmitInfo();
        info.setType("roleEnter");
        info.setRoleId("r7");
        info.setRoleName("Knight");
        info.setRoleLevel("12");
        info.setServerId("s3");
        info.setServerName("Tide");
        info.setVip("2");
        info.setFightValue("900");
        info.setExt("guild=g1");

        // Before sdkLogin the answer is SDK_ERR, and no ROLE request may be sent, since the total
        // checked later equals the seven actions.
        Result early = await(call(r -> sdk.sdkSubmitInfo(activity, info, r)));
        assertEquals(Integer.valueOf(ZdzqConstants.Status.SDK_ERR), early.code);
        assertEquals("sdk not login.", early.data);

        // A fresh install's first login registers a guest: the trackers the init answer switched
        // on log the registration.
        Result login = await(call(r -> sdk.sdkLogin(activity, r)));
        String userId = new JSONObject(login.data).getString("userId");
        assertTrue(loggedEvents("FirebaseAnalytics").contains("sign_up"));
        assertTrue(loggedEvents("AppEventsLogger").contains("fb_mobile_complete_registration"));
        assertTrue(loggedEvents("AppsFlyer").contains("af_complete_registration"));

        // Each pair maps the type set on info to the action name expected in the request: three
        // are renamed, e.g. roleUpgrade is sent as levelup, and the other four go as they are.
        String[][] actions = {{"roleEnter", "enter"}, {"roleCreate", "create"}, {"roleUpgrade", "levelup"},
                {"roleExitGame", "roleExitGame"}, {"roleUpdate", "roleUpdate"},
                {"roleLoadResCompleted", "roleLoadResCompleted"}, {"roleGuidanceCompleted", "roleGuidanceCompleted"}};
        for (String[] action : actions) {
            info.setType(action[0]);
            Result result = await(call(r -> sdk.sdkSubmitInfo(activity, info, r)));
            assertEquals(result.data, Integer.valueOf(0), result.code);
            assertEquals("eventPost success.", result.data);
            List<JSONObject> sent = server.requests(ROLE);
            // The newest request is the one this iteration sent, because each submit is awaited
            // before the next.
            assertEquals(action[1], sent.get(sent.size() - 1).getString("wrth_et"));
            assertEquals(userId, sent.get(sent.size() - 1).getString("blljo_pecc"));
        }
        assertEquals(actions.length, server.requests(ROLE).size());

        JSONObject enter = server.requests(ROLE).get(0);
        assertEquals("r7", enter.getString("yl_f"));
        assertEquals("Knight", enter.getString("yyu"));
        assertEquals("12", enter.getString("acx"));
        assertEquals("s3", enter.getString("ksuw"));
        assertEquals("2", enter.getString("kjrqwb"));
        assertEquals("900", enter.getString("wj__t"));
        // Index 3 is the roleExitGame request, the fourth entry of the table.
        assertEquals("guild=g1", server.requests(ROLE).get(3).getString("va_vnqo"));
        assertEquals("Tide", SDKData.getGameServerName());
        assertEquals("guild=g1", SDKData.getGameExt());
    }
}
