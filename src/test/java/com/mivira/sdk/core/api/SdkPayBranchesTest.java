/*
 * Walks sdkPay through its refusals and through each tips type the fake server can return with an
 * order. Each branch first sleeps out waitPayInterval, because back-to-back pays are refused. It
 * then sets a tips type and checks where the payment goes: a wallet dialog, the cashier page in
 * PayDialog, the browser or a tips dialog. dialog() always reads the latest dialog, so each check
 * must come after that branch's dialog is shown.
 */
package com.mivira.sdk.core.api;

import static com.mivira.sdk.core.api.SdkPayTest.payInfo;
import static com.mivira.sdk.core.api.SdkPayTest.waitPayInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivira.sdk.core.api.entity.ZdzqPayInfo;
import com.mivira.sdk.core.own.pay.PayDialog;
import com.mivira.sdk.framework.view.common.ZdzqTipDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SdkPayBranchesTest extends JobTestBase {

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void loginServerRefusalAndTipsTypes() throws Exception {
        initSdk();
        // Before login the callback fails at once with the not-login message.
        Result notLoggedIn = await(call(r -> sdk.sdkPay(activity, payInfo(), r)));
        assertEquals("sdk not login.", notLoggedIn.data);
        assertEquals(Integer.valueOf(0), await(call(r -> sdk.sdkLogin(activity, r))).code);

        waitPayInterval();
        ZdzqPayInfo noProduct = payInfo();
        // Clearing only the product id is enough for the order to be refused.
        noProduct.setProductId(null);
        Result refused = await(call(r -> sdk.sdkPay(activity, noProduct, r)));
        assertEquals(Integer.valueOf(ZdzqConstants.Status.SDK_ERR), refused.code);
        assertEquals("order id, product id and amount are required", refused.data);

        // wallet: no wallet app can be opened, so the wallet dialog shows and the payment ends
        server.setTipsType(2);
        waitPayInterval();
        Result wallet = await(call(r -> sdk.sdkPay(activity, payInfo(), r)));
        assertEquals("not found app", wallet.data);
        assertTrue(dialog() instanceof ZdzqTipDialog && dialog().isShowing());
        // Dismissed so that the next branch's dialog becomes the latest one.
        dialog().dismiss();

        // web pay page: the cashier loads the order's page; closing it ends the payment
        server.setTipsType(3);
        waitPayInterval();
        Result web = call(r -> sdk.sdkPay(activity, payInfo(), r));
        waitUntil(() -> dialog() instanceof PayDialog);
        // The cashier WebView sits two levels down: content_rl holds one child, and that child
        // holds the WebView as its first child.
        ViewGroup holder = (ViewGroup) ((ViewGroup) dialog().findViewById(id("content_rl"))).getChildAt(0);
        assertEquals("https://sdk.example/cashier/M2", shadowOf((WebView) holder.getChildAt(0)).getLastLoadedUrl());
        dialog().findViewById(id("close_rl")).performClick();
        // Closing the cashier reports code 0, not a failure.
        assertEquals(Integer.valueOf(0), await(web).code);

        // URL: opened in the browser
        server.setTipsType(4);
        waitPayInterval();
        // Not awaited; the browser intent is the only result checked.
        call(r -> sdk.sdkPay(activity, payInfo(), r));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://sdk.example/cashier/M3", view.getDataString());

        // tips text: shown in the tips dialog
        server.setTipsType(5);
        waitPayInterval();
        call(r -> sdk.sdkPay(activity, payInfo(), r));
        // The tips dialog shows only after the order answer arrives, so the test waits for it
        // rather than reading the latest dialog at once.
        waitUntil(() -> dialog() instanceof ZdzqTipDialog && dialog().isShowing());
        assertEquals("Order M4 is waiting for payment",
                ((TextView) dialog().findViewById(id("zdzq_tip_message_tv"))).getText().toString());
    }
}
