/*
 * Checks a paid purchase from order to verification, then two later sdkPay calls. payInfo builds a
 * full order and is also used by SdkPayBranchesTest. waitPayInterval sleeps out the spacing
 * between pays. The last call skips that wait on purpose, to get the too-frequent refusal.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.mivira.sdk.core.api.entity.ZdzqPayInfo;

import org.json.JSONObject;
import org.junit.Test;

public class SdkPayTest extends JobTestBase {

    /** An order as a game fills it. */
    static ZdzqPayInfo payInfo() {
        ZdzqPayInfo info = new ZdzqPayInfo();
        info.setOrderId("CP-1");
        info.setOrderName("60 gems");
        info.setProductId("gems_60");
        info.setMoney("0.99");
        info.setServerId("s1");
        info.setServerName("Server 1");
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setRoleLevel("10");
        return info;
    }

    /**
     * ZdzqSdkApi spaces sdkPay calls by System.currentTimeMillis, which is real time under
     * Robolectric (idling the looper does not move it), so a test sleeps out the 1.5 s.
     */
    static void waitPayInterval() throws InterruptedException {
        Thread.sleep(1500);
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        initSdk();
        assertEquals(Integer.valueOf(0), await(call(r -> sdk.sdkLogin(activity, r))).code);

        BillingClient.payNextPurchase();
        Result paid = await(call(r -> sdk.sdkPay(activity, payInfo(), r)));
        assertEquals(Integer.valueOf(0), paid.code);
        assertEquals("pay success, enjoy the game!", paid.data);
        // Both requests are read from the fake server by path, and their keys are the wire names
        // as they stand.
        JSONObject order = server.requests("/ggp/frveet").get(0);
        assertEquals("CP-1", order.getString("nfwgqhd_r"));
        assertEquals("0.99", order.getString("u_fy_kny"));
        JSONObject verify = server.requests("/u7buh/tefhp").get(0);
        assertEquals("M1", verify.getString("fvxpmfh"));
        assertEquals("gems_60", verify.getJSONObject("ti_on_huha").getString("w_j_viaebg"));

        // The purchase was consumed (else the owned one would be delivered again) and the next
        // pay starts: the billing flow answers unpaid.
        // A goods id left empty is not sent
        waitPayInterval();
        ZdzqPayInfo noGoods = payInfo();
        noGoods.setGoodsId("");
        // No payNextPurchase comes before this pay, so the billing flow answers unpaid and the
        // callback gets SDK_ERR with the cancel message.
        Result unpaid = await(call(r -> sdk.sdkPay(activity, noGoods, r)));
        assertEquals(Integer.valueOf(ZdzqConstants.Status.SDK_ERR), unpaid.code);
        assertEquals("user cancel.", unpaid.data);
        // Two pays so far give two recorded requests on this path.
        assertEquals(2, server.requests("/lgd/cn1ju6").size());

        // Made right after the previous pay and inside the interval, so it is refused with
        // USER_CANCEL and its Result is read without await.
        Result again = call(r -> sdk.sdkPay(activity, payInfo(), r));
        assertEquals(Integer.valueOf(ZdzqConstants.Status.USER_CANCEL), again.code);
        assertEquals("sdkPay called too frequently!", again.data);
    }
}
