/*
 * Binds every account type from a guest's user center, then shows that a second player cannot take
 * a Google id already bound. Each bind is finished the way its flow hands back to the SDK. The
 * phone code goes through dialog boxes and Facebook through an activity result. TikTok and
 * WhatsApp return through an intent handed to sdkOnNewIntent. clearStartedActivities() empties
 * Robolectric's queue of started activities first, so the next peek sees only the intent of the
 * flow just tapped.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mivira.sdk.core.main.SDKData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCenterBindTest extends UserCenterTestBase {

    private void clearStartedActivities() {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** Waits for the WhatsApp deeplink to open and comes back with the player's token. */
    private void returnFromWhatsapp(String token) throws InterruptedException {
        // The deeplink is answered with an ACTION_VIEW intent whose URI carries the token, as the
        // return from WhatsApp.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        sdk.sdkOnNewIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("pticeuhg://wa/login?token=" + token)));
    }

    @Test
    public void bindEveryTypeThenRefuseAnotherPlayersId() throws Exception {
        // A Google account is put in the shadow AccountManager before login, so the device has one
        // for the Google bind below.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("a@gmail.com", "com.google"));
        loginAndOpen();

        // phone: number, then the SMS code in the six boxes; a bound phone hides its row
        find("zdzq_uc_bind_phone_action").performClick();
        // The number dialog is kept so the wait below can tell when a new dialog, the code page,
        // has replaced it.
        Dialog phone = ShadowDialog.getLatestDialog();
        ((TextView) inDialog("zdzq_phone_number_et")).setText("5550100");
        inDialog("zdzq_phone_next_btn").performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != phone);
        // The server's last SMS code is split one character per box, boxes 0 to 5.
        String code = server.lastSmsCode();
        for (int i = 0; i < 6; i++) {
            ((TextView) inDialog("zdzq_code_digit_et_" + i)).setText(code.substring(i, i + 1));
        }
        inDialog("zdzq_phone_next_btn").performClick();
        waitUntil(() -> find("zdzq_uc_bind_phone_action").getVisibility() == View.GONE);
        assertEquals("Account secured", text("zdzq_uc_status"));

        bindAndWait("zdzq_uc_bind_google_action");
        bindAndWait("zdzq_uc_bind_snapchat_action");

        find("zdzq_uc_bind_facebook_action").performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        // The result is sent back with the request code the SDK used when it started the activity.
        sdk.sdkOnActivityResult(activity, facebook.requestCode, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "Bound".equals(text("zdzq_uc_bind_facebook_action")));

        clearStartedActivities();
        find("zdzq_uc_bind_tiktok_action").performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The intent the SDK started is handed straight back to it as the new intent.
        sdk.sdkOnNewIntent(activity, shadowOf(activity).getNextStartedActivity());
        waitUntil(() -> "Bound".equals(text("zdzq_uc_bind_tiktok_action")));

        clearStartedActivities();
        find("zdzq_uc_bind_whatsapp_action").performClick();
        returnFromWhatsapp("wa-player-1");
        waitUntil(() -> "Bound".equals(text("zdzq_uc_bind_whatsapp_action")));

        JSONObject center = new JSONObject(SDKData.userCenterDataJson);
        // Six entries, one per bind: phone, Google, Snapchat, Facebook, TikTok and WhatsApp.
        assertEquals(6, center.getJSONArray("dak__xq").length());

        // another player (switched to with a new WhatsApp login) cannot bind the same Google id
        int[] reason = {0};
        sdk.setLogoutCallback(r -> reason[0] = r);
        find("zdzq_uc_switch_account_btn").performClick();
        // The switch button first logs the player out with SWITCH_FROM_SDK_UI; the chooser is then
        // opened for the second player.
        waitUntil(() -> reason[0] == ZdzqConstants.LogoutReason.SWITCH_FROM_SDK_UI);
        clearStartedActivities();
        Result switched = call(r -> sdk.sdkSwitchAccount(activity, r));
        inDialog("tn_ova_whats_ll").performClick();
        returnFromWhatsapp("wa-player-2");
        assertEquals(switched.data, Integer.valueOf(0), await(switched).code);
        await(call(r -> sdk.openUserCenter(activity, r)));
        waitUntil(() -> "Bound".equals(text("zdzq_uc_bind_whatsapp_action")));
        find("zdzq_uc_bind_google_action").performClick();
        waitUntil(() -> "already bound to another account".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the Google row still offers Bind to the second player.
        assertEquals("Bind", text("zdzq_uc_bind_google_action"));
    }
}
