package com.mivira.sdk.core.own.snapchat;

/**
 * Snapchat登录回调要求实现的接口
 */
public interface SnapchatLoginCallback {
    //登录成功回调方法：SnapchatLoginResult登录结果
    void onSuccess(SnapchatLoginResult result);
    //登录失败回调方法：String错误信息
    void onError(String error);
}
