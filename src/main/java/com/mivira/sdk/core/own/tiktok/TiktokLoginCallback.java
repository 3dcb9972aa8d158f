package com.mivira.sdk.core.own.tiktok;

/**
 * TikTok登录回调要求实现的接口
 */
public interface TiktokLoginCallback {
    //登录成功回调方法：TiktokLoginResult登录结果
    void onSuccess(TiktokLoginResult result);

    //登录失败回调方法：String错误信息
    void onError(int code, String message);
}
