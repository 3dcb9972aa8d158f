/*
 * Checks the Snapchat and TikTok share calls from start to result. The test writes a small PNG and
 * a short goal.mp4 into the cache and builds JSON payloads with their file URIs. Before init both
 * shares fail at once. After init, a Snapchat share starts an activity for result whose intent
 * carries the file, caption and client id. A TikTok share fails while the app is missing; once the
 * package is installed, the answer comes back through the SDK's result activity or the game's
 * onNewIntent.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mivira.sdk.core.own.tiktok.TiktokShareResultActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SdkShareTest extends JobTestBase {

    @Test
    public void sharesStartAndReportOrFailWithTheirMessage() throws Exception {
        // Real files are written because the payloads carry file URIs; the image is a valid 64 by
        // 64 PNG.
        File image = new File(activity.getCacheDir(), "goal.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(activity.getCacheDir(), "goal.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        JSONObject imagePayload = new JSONObject().put("fileUri", Uri.fromFile(image).toString()).put("caption", "My goal");
        JSONObject videoPayload = new JSONObject().put("fileUri", Uri.fromFile(video).toString());

        // The Result is read without await, so the not-initialized refusal happens during the call
        // itself.
        assertEquals("sdk not initial.", call(r -> sdk.sdkSnapShare(activity, 1, imagePayload, r)).data);
        assertEquals("sdk not initial.", call(r -> sdk.sdkTiktokShare(activity, 1, imagePayload, r)).data);
        initSdk();

        // Snapchat: the Creative Kit intent starts for result; success is reported at once
        assertEquals(Integer.valueOf(0), call(r -> sdk.sdkSnapShare(activity, 1, imagePayload, r)).code);
        ShadowActivity.IntentForResult snap = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ZdzqConstants.SNAPCHAT_SHARE_IMAGE_REQUEST_CODE, snap.requestCode);
        assertEquals("com.snapchat.android", snap.intent.getPackage());
        assertEquals("image/*", snap.intent.getType());
        assertEquals(Uri.fromFile(image), snap.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My goal", snap.intent.getStringExtra("captionText"));
        assertEquals("zdzq-snap-client", snap.intent.getStringExtra("CLIENT_ID"));
        assertEquals(Integer.valueOf(0), call(r -> sdk.sdkSnapShare(activity, 2, videoPayload, r)).code);
        assertEquals("video/*", shadowOf(activity).getNextStartedActivityForResult().intent.getType());
        // Bad input reaches the callback as the JSONException text after the snap share error
        // prefix, rather than being thrown to the game.
        assertEquals("snap share error: org.json.JSONException: unknown share type: 3",
                call(r -> sdk.sdkSnapShare(activity, 3, imagePayload, r)).data);
        assertEquals("snap share error: org.json.JSONException: fileUri is empty",
                call(r -> sdk.sdkSnapShare(activity, 1, new JSONObject(), r)).data);

        // TikTok: not installed → launch fails; no media → refused
        assertEquals("tiktok share launch failed", call(r -> sdk.sdkTiktokShare(activity, 1, imagePayload, r)).data);
        PackageInfo tiktok = new PackageInfo();
        tiktok.packageName = "com.zhiliaoapp.musically";
        shadowOf(activity.getPackageManager()).installPackage(tiktok);
        assertEquals("tiktok share error: org.json.JSONException: mediaPaths is empty",
                call(r -> sdk.sdkTiktokShare(activity, 2, new JSONObject(), r)).data);

        // TikTok answers the image share at the SDK's result Activity ...
        Result shared = call(r -> sdk.sdkTiktokShare(activity, 1, imagePayload, r));
        // The started intent targets the SDK's own result activity; building that activity from it
        // completes the share with code 0 and empty data.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(TiktokShareResultActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(TiktokShareResultActivity.class, answer).create();
        assertEquals("", shared.data);
        assertEquals(Integer.valueOf(0), shared.code);
        // ... and the video share through the game's onNewIntent
        Result sharedVideo = call(r -> sdk.sdkTiktokShare(activity, 2, videoPayload, r));
        // Here the started intent goes to sdkOnNewIntent instead, the path for a game that
        // receives the answer in onNewIntent.
        sdk.sdkOnNewIntent(activity, shadowOf(activity).getNextStartedActivity());
        assertEquals(Integer.valueOf(0), sharedVideo.code);
    }
}
