/*
 * Runs a successful sdkInit against a fake server answer that the test edits first. It then checks
 * the request the SDK sent, the settings stored in SDKData, a login asked for before init, and the
 * announcement dialog. The initData edits come before sdkInit so that the answer carries them.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SdkInitTest extends JobTestBase {

    @Test
    public void initSucceedsAndRunsALoginAskedBeforeIt() throws Exception {
        // Keys are set and removed by their wire names as they stand; the SDKData asserts below
        // show the resulting settings.
        server.initData().put("gqez", 0).remove("yof_dx");
        server.initData().put("qw__ydea", new JSONObject().put("u__fadw", 1).put("qudb", 0)
                .put("taa_rbztpi", "Maintenance").put("jm_niaao", "Servers restart at 02:00"));

        // Not awaited: this callback comes only after init succeeds, and calls must end at exactly
        // 1.
        Result login = call(r -> sdk.sdkLogin(activity, r));
        Result init = await(call(r -> sdk.sdkInit(activity, "test-app-key", r)));
        assertEquals(Integer.valueOf(0), init.code);
        assertEquals("sdk init success.", init.data);
        assertTrue(SdkImpl.isInitialized());

        // the config of assets/zdzq/zdzq_sdk.ini
        JSONObject request = server.requests("/h5icf/4l2").get(0);
        assertEquals(1001, request.getInt("xsd"));
        assertEquals(1, request.getInt("jf_uyyjv"));
        assertEquals("android", request.getString("bhnitjith"));
        // the settings of the answer
        assertEquals("D1", SDKData.getDuid());
        assertFalse(SDKData.getFwGameSwitchStatus());
        assertEquals("https://sdk.example/agreement", SDKData.getUserAgreementUrl());
        assertEquals("https://sdk.example/privacy", SDKData.getPrivacyUrl());
        assertTrue(SDKData.isFacebookAdsEnabled());
        assertFalse(SDKData.isAfAdsEnabled());
        assertTrue(SDKData.isFirebaseAdsEnabled());

        // the login parked before init runs now: on a fresh install, a guest the server creates
        assertEquals(login.data, Integer.valueOf(0), await(login).code);
        assertEquals("10001", new JSONObject(login.data).getString("userId"));
        assertEquals(1, login.calls);

        // the announcement the answer asks for
        int titleId = activity.getResources().getIdentifier("zdzq_announcement_title_tv", "id",
                activity.getPackageName());
        // The search covers all shown dialogs, not just the latest one, so the announcement's
        // place in the dialog order does not matter.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(titleId) != null));
        Dialog announcement = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(titleId) != null).findFirst().get();
        assertTrue(announcement.isShowing());
        assertEquals("Maintenance", ((TextView) announcement.findViewById(titleId)).getText().toString());
    }
}
