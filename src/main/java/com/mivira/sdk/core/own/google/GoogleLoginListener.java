/*
 * Callback contract that receives the outcome of a Google sign-in.
 */
package com.mivira.sdk.core.own.google;

/**
 * Google 登录回调
 */
public interface GoogleLoginListener {
    void onSuccess(GoogleUser googleUser);
    void onFailure(String message);
}
