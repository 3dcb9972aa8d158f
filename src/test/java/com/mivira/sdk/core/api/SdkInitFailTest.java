/*
 * Covers the two ways sdkInit fails and the retry through sdkOnActivityResult. The test swaps the
 * active network info on the ConnectivityManager shadow. Offline, a dialog shows and no init
 * request is sent. Back online, the fake server refuses the init path with a message, and request
 * 645 retries init into the same callback.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivira.sdk.core.main.SdkImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SdkInitFailTest extends JobTestBase {

    @Test
    public void offlineOrRefusedInitFailsAndRequest645RunsItAgain() throws Exception {
        ConnectivityManager cm = activity.getApplicationContext().getSystemService(ConnectivityManager.class);
        // Kept so that the connected state can be put back after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();

        // offline: the network dialog shows and the player closes it
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        Result offline = call(r -> sdk.sdkInit(activity, "test-app-key", r));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(activity.getResources().getIdentifier(
                "zdzq_tip_cancel_btn", "id", activity.getPackageName())).performClick();
        await(offline);
        assertEquals(Integer.valueOf(101), offline.code);
        assertFalse(SdkImpl.isInitialized());
        // No recorded request on the init path shows that the network check comes before any call
        // to the server.
        assertTrue(server.requests("/h5icf/4l2").isEmpty());

        // online, the server refuses: its message reaches onFail
        shadowOf(cm).setActiveNetworkInfo(online);
        server.refuse("/h5icf/4l2", "game under maintenance");
        Result refused = await(call(r -> sdk.sdkInit(activity, "test-app-key", r)));
        assertEquals("game under maintenance", refused.data);
        assertFalse(SdkImpl.isInitialized());

        // request 645 with RESULT_OK runs init again for the last sdkInit's callback
        sdk.sdkOnActivityResult(activity, 645, Activity.RESULT_OK, null);
        // The retry reports to the refused call's callback rather than a new one, so the same
        // Result's calls goes from 1 to 2.
        waitUntil(() -> refused.calls == 2);
        assertEquals(2, server.requests("/h5icf/4l2").size());
        assertEquals("game under maintenance", refused.data);
    }
}
