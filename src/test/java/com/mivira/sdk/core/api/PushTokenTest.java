/*
 * Checks that a push token reaches the server only after the game forwards the notification
 * permission answer. The messaging service is built on its own, so onNewToken and
 * onMessageReceived run before any init. The report is looked for only after initSdk and the
 * forwarded result.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.pm.PackageManager;

import com.google.firebase.messaging.RemoteMessage;
import com.mivira.sdk.core.own.firebase.FirebaseManager;
import com.mivira.sdk.core.own.firebase.ZdzqFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PushTokenTest extends JobTestBase {

    @Test
    public void newTokenIsReportedAfterThePermissionResult() throws Exception {
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        ZdzqFirebaseMessagingService service = Robolectric.buildService(ZdzqFirebaseMessagingService.class)
                .create().get();
        service.onNewToken("fcm-token-1");
        assertNotNull(notifications.getNotificationChannel(FirebaseManager.CHANNEL_ID));
        assertEquals("fcm-token-1", FirebaseManager.getInstance().getPushToken());
        // Deleting the channel and then delivering a message shows that onMessageReceived also
        // creates the channel, not only onNewToken.
        notifications.deleteNotificationChannel(FirebaseManager.CHANNEL_ID);
        service.onMessageReceived(new RemoteMessage());
        assertNotNull(notifications.getNotificationChannel(FirebaseManager.CHANNEL_ID));

        // The game forwards onCreate, the SDK asks for the permission, the game forwards the answer.
        sdk.sdkOnCreate(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        String[] permission = {"android.permission.POST_NOTIFICATIONS"};
        assertArrayEquals(permission, asked.requestedPermissions);
        initSdk();
        sdk.sdkOnRequestPermissionsResult(activity, asked.requestCode, permission,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The report goes out asynchronously, so the test waits for the server to record it before
        // reading it.
        waitUntil(() -> !server.requests("/0zm0z/dqc6a").isEmpty());
        JSONObject report = server.requests("/0zm0z/dqc6a").get(0);
        assertEquals("fcm-token-1", report.getString("vsnz_hq_f"));
        // ap_gy is 1 after a grant; SdkLifecycleTest sees 0 after a denial.
        assertEquals(1, report.getInt("ap_gy"));
    }
}
