/*
 * Wraps FirebaseAnalytics in a single shared instance and mirrors selected events to the SDK's own
 * server. `init` must run first, because `reportSubmit` and `reportPurchase` return early while
 * `analytics` is null. Both also do nothing unless `SDKData.isFirebaseAdsEnabled()` is true. Each
 * reported event is logged to Firebase and also posted through `x.http()` as an `SdkEventParam`
 * whose JSON carries `ad_type`. The app instance ID arrives asynchronously into a static field.
 * The push token is kept in `SDKData`, not in this object.
 */
package com.mivira.sdk.core.own.firebase;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.SdkEventParam;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import org.json.JSONObject;

public class FirebaseManager {
    /**
     * Null until `init` runs; the guards in `reportSubmit` and `reportPurchase` rely on this.
     */
    private FirebaseAnalytics analytics;

    // 广告事件标识
    private String adType = "FireBase";
    /**
     * 通知渠道 ID（Android 8.0 及以上需要）
     */
    public static final String CHANNEL_ID = "zdzq_fcm_default_channel";
    // Firebase 的 App Instance ID
    private static String appInstanceId = "";

    /**
     * 上报登录事件
     */
    private void reportLogin() {
        // Firebase 自带上报
        Bundle bundle = new Bundle();
        // The bundle is empty, so Firebase receives the standard login event with no parameters.
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        // 自定义上报
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_type", adType);
            // The server-side event name is "sdkLogin" and the payload holds only `ad_type`, which
            // is "FireBase".
            SdkEventParam sdkEventParam = new SdkEventParam("sdkLogin", jsonObject);
            // The post is asynchronous; success, cancel and finish are ignored and an error is
            // only printed, so the caller never learns the outcome.
            x.http().post(sdkEventParam, new Callback.CommonCallback<ZdzqResponse>() {
                @Override
                public void onSuccess(ZdzqResponse result) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            // Catches a JSONException from `put` or any failure while building or starting the
            // request, but not errors reported later through `onError`.
            e.printStackTrace();
        }
    }

    /**
     * 上报注册事件
     */
    private void reportRegister() {
        // Firebase 自带上报
        Bundle bundle = new Bundle();
        // Same pattern as the login report, using Firebase's standard sign-up event with an empty
        // bundle.
        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        // 自定义上报
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_type", adType);
            // The server-side registration event is named "sdkReg", the same string `reportSubmit`
            // switches on.
            SdkEventParam sdkEventParam = new SdkEventParam("sdkReg", jsonObject);
            x.http().post(sdkEventParam, new Callback.CommonCallback<ZdzqResponse>() {
                @Override
                public void onSuccess(ZdzqResponse result) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPushToken() {
        // `ZdzqFirebaseMessagingService.onNewToken` writes the token through `setPushToken`, so
        // this returns whatever `SDKData` last stored.
        return SDKData.getPushToken();
    }

    public void setPushToken(String pushToken) {
        SDKData.setPushToken(pushToken);
    }

    /**
     * 初始化 Firebase 相关功能
     */
    public void init(Application application) {
        // 初始化时创建通知渠道
        createNotificationChannel(application);
        // 初始化 FirebaseAnalytics 实例
        analytics = FirebaseAnalytics.getInstance(application);
        // 开启或禁用分析数据收集，根据是否启用广告
        analytics.setAnalyticsCollectionEnabled(SDKData.isFirebaseAdsEnabled());
        // 设置 Firebase App Instance ID，异步方式
        analytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure `appInstanceId` keeps its previous value, which is "" if no fetch has
                // succeeded yet.
                if (task.isSuccessful()) {
                    appInstanceId = task.getResult();
                    // 如果启用广告，自动上报 app_open 事件
                    if (SDKData.isFirebaseAdsEnabled()) {
                        Bundle bundle = new Bundle();
                        // The ads flag is read again when the callback runs, so `app_open` is
                        // logged only if it is still enabled once the ID has resolved.
                        analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
                    }
                }
            }
        });
    }

    // 单例持有者
    private static class InstanceHolder {
        /**
         * Holder-class idiom: the instance is built when `getInstance` first touches
         * `InstanceHolder`, and JVM class initialisation makes that creation happen once.
         */
        private static final FirebaseManager INSTANCE = new FirebaseManager();
    }

    // 获取单例实例
    public static FirebaseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only `InstanceHolder` can construct it, so every caller shares one `analytics` field.
     */
    private FirebaseManager() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * 创建默认通知渠道（Android 8.0+）
     */
    public void createNotificationChannel(Context context) {
        // A null context creates nothing.
        if (context == null) return;
        // Notification channels exist only from API 26 (O) upward; older versions skip this
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Without the system service there is nowhere to register the channel, so the
                // method returns quietly.
                if (notificationManager == null) return;

                // 如果该渠道尚未创建，则创建
                if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                    // The existence check means the channel is created only once, even though both
                    // `init` and the messaging service call this repeatedly.
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            "SDK Push",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription("SDK Firebase push channel");
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 上报事件
     */
    public void reportSubmit(String submitType) {
        // Before `init`, or when ads are disabled, no event is sent.
        if (analytics == null || !SDKData.isFirebaseAdsEnabled()) return;

        // Only "sdkReg" triggers a report; any other string does nothing, and a null string throws
        // NullPointerException from the String switch.
        switch (submitType) {
            case "sdkReg":
                Log.d("LOG_TAG", "firebase: SUBMIT_TYPE_REG.");
                reportRegister();
                break;
        }
    }

    /**
     * 归因上报
     *
     * @param orderId 订单ID transaction_id
     * @param price   价格    value
     * @param productId 未使用，上报币种固定为 USD
     */
    public void reportPurchase(String orderId, String price, String productId) {
        // Same guard as `reportSubmit`: nothing is logged before `init` or while ads are disabled.
        if (analytics == null || !SDKData.isFirebaseAdsEnabled()) return;
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        // "9.99" becomes 9.99. A null or non-numeric price throws here, outside the try, before
        // either report is made.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(price));
        // The product id is not sent; every purchase is logged in USD.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);

        // 自定义上报
        try {
            // The custom payload sends `orderId` under "lmi" and the unparsed price string under
            // "u_fy_kny".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_type", adType);
            jsonObject.put("lmi", orderId);
            jsonObject.put("u_fy_kny", price);
            SdkEventParam sdkEventParam = new SdkEventParam("sdkPay", jsonObject);
            x.http().post(sdkEventParam, new Callback.CommonCallback<ZdzqResponse>() {
                @Override
                public void onSuccess(ZdzqResponse result) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 Firebase App Instance ID
     */
    public String getAppInstanceId() {
        // Returns "" until the asynchronous fetch in `init` succeeds.
        return appInstanceId;
    }
}
