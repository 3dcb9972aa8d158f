package com.mivira.sdk.core.own.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

// 处理 Firebase 推送消息的服务类，继承 FirebaseMessagingService
public class ZdzqFirebaseMessagingService extends FirebaseMessagingService {

    // 当应用在前台时接收到推送消息回调
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 创建通知渠道，保证 Android 8.0+ 能正常显示通知
        FirebaseManager.getInstance().createNotificationChannel(this);
    }

    // 当设备的 Firebase token 发生变化时回调
    @Override
    public void onNewToken(String newToken) {
        // 创建通知渠道，保证 Android 8.0+ 能正常显示通知
        FirebaseManager.getInstance().createNotificationChannel(this);
        // 保存新 token
        FirebaseManager.getInstance().setPushToken(newToken);
    }
}
