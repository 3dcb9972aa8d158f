/*
 * Drives one logged-in session through the SDK's polling of POLL and checks when requests go out
 * and what they set off. Polls are counted from the fake server's record of POLL, and notices are
 * counted from every dialog shown. advance moves time and settle lets pending work finish before
 * each count. The steps must run in this order: the roleEnter submit starts polling, the interval
 * spaces later polls, a paid order is reported on the next poll, and then the background, the
 * foreground and logout change the schedule.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.mivira.sdk.core.api.entity.ZdzqPayInfo;
import com.mivira.sdk.core.api.entity.ZdzqSubmitInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PollingTest extends JobTestBase {

    private static final String POLL = "/2627a9/zbp";

    @Test
    public void pollsAtItsIntervalWhileLoggedInAndInTheForeground() throws Exception {
        initSdk();
        assertEquals(Integer.valueOf(0), await(call(r -> sdk.sdkLogin(activity, r))).code);
        // Status 2 from the fake server makes the notice show; the count stays at 1 although later
        // polls get the same status.
        server.setPollStatus(2);
        ZdzqSubmitInfo role = new ZdzqSubmitInfo();
        role.setType("roleEnter");
        role.setRoleId("r7");
        await(call(r -> sdk.sdkSubmitInfo(activity, role, r)));

        // roleEnter polls at once; status 2 shows the notice.
        waitUntil(() -> polls() == 1);
        settle();
        assertEquals("r7", server.requests(POLL).get(0).getString("yl_f"));
        assertEquals(1, notices());

        // The next poll comes at the init answer's interval (kobey, 60000 ms); the notice stays single.
        advance(59);
        // Checking at 59 s and then at 60 s pins the interval, since a poll due a second early or
        // late fails one of the two asserts.
        settle();
        assertEquals(1, polls());
        advance(1);
        waitUntil(() -> polls() == 2);
        settle();
        assertEquals(1, notices());

        // A paid order comes back in the next poll and reaches the three trackers.
        ZdzqPayInfo order = new ZdzqPayInfo();
        order.setOrderId("cp-1");
        order.setProductId("gem_100");
        order.setMoney("4.99");
        // payNextPurchase makes the billing client's next purchase come back paid, so sdkPay
        // returns code 0.
        BillingClient.payNextPurchase();
        assertEquals(Integer.valueOf(0), await(call(r -> sdk.sdkPay(activity, order, r))).code);
        advance(60);
        waitUntil(() -> polls() == 3);
        settle();
        assertTrue(loggedEvents("AppEventsLogger").contains("fb_mobile_purchase"));
        assertTrue(loggedEvents("AppsFlyer").contains("af_purchase"));
        assertTrue(loggedEvents("FirebaseAnalytics").contains("purchase"));

        // The background pauses polling, the foreground resumes it, logout stops it.
        game.pause().stop();
        // 180 s in the background spans three intervals, yet the count must stay at 3.
        advance(180);
        settle();
        assertEquals(3, polls());
        game.restart().resume();
        advance(60);
        waitUntil(() -> polls() == 4);
        sdk.sdkLogout(activity);
        advance(180);
        settle();
        assertEquals(4, polls());
        assertEquals(1, notices());
    }

    private int polls() {
        return server.requests(POLL).size();
    }

    /** How many dialogs shown so far carry the polling notice. */
    private int notices() {
        String notice = activity.getString(activity.getResources()
                .getIdentifier("zdzq_polling_notice", "string", activity.getPackageName()));
        int messageId = activity.getResources().getIdentifier("zdzq_tip_message_tv", "id", activity.getPackageName());
        int count = 0;
        // Every dialog shown so far is checked, not only the visible ones, so a second notice that
        // was shown and then dismissed is still counted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(messageId);
            if (message != null && notice.contentEquals(message.getText())) {
                count++;
            }
        }
        return count;
    }
}
