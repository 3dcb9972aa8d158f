/*
 * Forwards lifecycle calls to the SDK in a game's order and checks their effects. onCreate
 * requests the notification permission, and permission results report the push status. A
 * configuration change is logged, and onStop frees the float window only when the activity is
 * finishing.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.mivira.sdk.core.own.OwnSdkPlatform;
import com.mivira.sdk.core.own.firebase.ZdzqFirebaseMessagingService;
import com.mivira.sdk.framework.logger.AndroidLogAdapter;
import com.mivira.sdk.framework.logger.Logger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class SdkLifecycleTest extends JobTestBase {

    @Test
    public void lifecycleCallsReachThePlatform() throws Exception {
        sdk.sdkOnCreate(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // 10086 is the request code the SDK used; both results below are forwarded with it.
        assertEquals(10086, asked.requestCode);
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, asked.requestedPermissions);
        initSdk();

        // the push status goes out once a push token exists; the player said no
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The result is forwarded twice, before the token exists and again with notifications
        // turned off, and every report must still carry the token and 0.
        sdk.sdkOnRequestPermissionsResult(activity, 10086, asked.requestedPermissions, denied);
        Robolectric.buildService(ZdzqFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        sdk.sdkOnRequestPermissionsResult(activity, 10086, asked.requestedPermissions, denied);
        waitUntil(() -> !server.requests("/0zm0z/dqc6a").isEmpty());
        // Every recorded report is checked, so a single report without the token or with a granted
        // status fails the test.
        for (JSONObject report : server.requests("/0zm0z/dqc6a")) {
            assertEquals("fcm-token-1", report.getString("vsnz_hq_f"));
            assertEquals(0, report.getInt("ap_gy"));
        }

        // The log adapter is added so that SDK log lines reach ShadowLog under the PRETTY_LOGGER
        // tags.
        Logger.addLogAdapter(new AndroidLogAdapter());
        sdk.sdkOnConfigurationChanged(activity, new Configuration(activity.getResources().getConfiguration()));
        assertTrue(ShadowLog.getLogsForTag("PRETTY_LOGGER-own").stream()
                .anyMatch(log -> log.msg.endsWith("onConfigurationChanged called.")));

        // a stop to the background keeps the SDK's parts; a finishing Activity releases them
        sdk.sdkOnStop(activity);
        assertNotNull(OwnSdkPlatform.getFloatWindow());
        // finish() makes the activity finishing, and the second onStop then releases the float
        // window.
        activity.finish();
        sdk.sdkOnStop(activity);
        assertNull(OwnSdkPlatform.getFloatWindow());
        sdk.sdkOnDestroy(activity);
    }
}
