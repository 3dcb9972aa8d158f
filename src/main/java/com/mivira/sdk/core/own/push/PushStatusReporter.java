/*
 * Sends the device's push status to the server together with the stored push token, once the SDK
 * is initialized and a token exists. The public entries take a status from the caller or derive 1
 * or 0 from whether notifications are enabled, and both go through one private method. That method
 * skips the send when the status and token equal the last pair the server accepted, a pair kept in
 * static fields shared by every call.
 */
package com.mivira.sdk.core.own.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.PushTokenRequest;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

/**
 * 可推送状态上报
 *
 * - 状态或 pushToken 未变化时不重复上报
 * - 失败处理：仅记录日志，不重试
 */
public class PushStatusReporter {

    private static final String TAG = "PushReport";
    private static String lastPushToken = null;
    private static int lastPushStatus = -1;

    public static void reportStatus(Context context, int pushStatus) {
        reportPushStatus(context, pushStatus);
    }

    public static void reportPushStatus(Context context) {
        if (context == null || !SdkImpl.isInitialized()) {
            return;
        }

        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        reportPushStatus(context, enabled ? 1 : 0); // 1 可推送 / 0 未开启
    }

    private static void reportPushStatus(Context context, int pushStatus) {
        if (context == null || !SdkImpl.isInitialized()) {
            return;
        }
        String pushToken = SDKData.getPushToken();
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        // Example: after status 1 with token T was accepted, another call with 1 and T returns
        // here, while a call with 0, or with a new token, is sent.
        if (pushStatus == lastPushStatus && pushToken.equals(lastPushToken)) {
            return;
        }

        PushTokenRequest request = new PushTokenRequest(pushStatus);
        x.http().post(request, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse data) {
                // The pair is recorded only on success, so a send that errors or is cancelled does
                // not suppress a later send with the same values.
                lastPushStatus = pushStatus;
                lastPushToken = pushToken;
                Log.e(TAG, "可推送状态上报成功, push_status=" + pushStatus);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "可推送状态上报失败: " + (ex != null ? ex.getMessage() : "null"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
