/*
 * Drives role-data submission through its failure paths after the init answer is edited. It covers
 * a submit without a type, a server refusal, and an HTTP error that is retried on the virtual
 * clock until it is reported. It ends with a paid order, after which the trackers are expected to
 * log nothing. The request counts for ROLE are cumulative across steps, read from the log kept by
 * server, while advance() and settle() move time and let queued work finish.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.mivira.sdk.core.api.entity.ZdzqPayInfo;
import com.mivira.sdk.core.api.entity.ZdzqSubmitInfo;

import org.json.JSONObject;
import org.junit.Test;

public class SubmitInfoBranchesTest extends JobTestBase {

    private static final String ROLE = "/ihqhid/aiaspw";

    @Test
    public void serverFailuresAndTrackersSwitchedOff() throws Exception {
        // The edits are made before initSdk(), and the final assertions expect all three trackers
        // to stay silent after them.
        server.initData().remove("xwbllqj_w");
        server.initData().put("yof_dx", new JSONObject().put("u__fadw", 0));
        server.initData().remove("bp_dfxn");
        initSdk();
        assertEquals(Integer.valueOf(0), await(call(r -> sdk.sdkLogin(activity, r))).code);
        ZdzqSubmitInfo info = new ZdzqSubmitInfo();
        info.setType("roleUpgrade");
        info.setRoleId("r7");

        // role data without its action is not reported
        call(r -> sdk.sdkSubmitInfo(activity, new ZdzqSubmitInfo(), r));
        // The call above is not awaited because no answer is checked; settle() lets any queued
        // request go out before the log is read as empty.
        settle();
        assertTrue(server.requests(ROLE).isEmpty());

        // A refusal is an ApiException, which RetryPolicy does not retry: one request, then the
        // server's message.
        server.refuse(ROLE, "role data rejected");
        Result refused = await(call(r -> sdk.sdkSubmitInfo(activity, info, r)));
        assertEquals(Integer.valueOf(ZdzqConstants.Status.SDK_ERR), refused.code);
        assertEquals("role data rejected", refused.data);
        // Advancing 30 s, the retry interval, shows that the refusal was not queued for a resend.
        advance(30);
        settle();
        assertEquals(1, server.requests(ROLE).size());

        // An HTTP error is sent again every 30 s while RetryPolicy allows (4 times), then reported.
        server.failHttp(ROLE, 503);
        Result failed = call(r -> sdk.sdkSubmitInfo(activity, info, r));
        for (int attempt = 1; attempt <= 5; attempt++) {
            // The refused request already counts 1, so attempt n expects 1 + n requests: 2 after
            // the first send, 6 after the fourth resend.
            int sent = 1 + attempt;
            waitUntil(() -> server.requests(ROLE).size() == sent);
            settle();
            if (attempt < 5) {
                // Until the fifth send the callback has not run, so code is still null; the 29 s
                // then 1 s steps pin each resend to exactly 30 s.
                assertNull(failed.data, failed.code);
                advance(29);
                settle();
                assertEquals(sent, server.requests(ROLE).size());
                advance(1);
            }
        }
        assertEquals(Integer.valueOf(ZdzqConstants.Status.SDK_ERR), failed.code);
        assertEquals("网络异常，发送失败，请重试！", failed.data);
        advance(30);
        settle();
        // Six in total: one refused plus five sends of the failed submit, and none after it was
        // reported.
        assertEquals(6, server.requests(ROLE).size());

        // The trackers switched off hear neither the guest's registration nor a paid order, which
        // the next poll hands to them.
        ZdzqPayInfo order = new ZdzqPayInfo();
        order.setOrderId("cp-1");
        order.setProductId("gem_100");
        order.setMoney("4.99");
        BillingClient.payNextPurchase();
        assertEquals(Integer.valueOf(0), await(call(r -> sdk.sdkPay(activity, order, r))).code);
        // Advancing 60 s brings on the poll whose request the next line waits for.
        advance(60);
        waitUntil(() -> !server.requests("/2627a9/zbp").isEmpty());
        settle();
        assertTrue(loggedEvents("FirebaseAnalytics").isEmpty());
        assertTrue(loggedEvents("AppEventsLogger").isEmpty());
        assertTrue(loggedEvents("AppsFlyer").isEmpty());
    }
}
