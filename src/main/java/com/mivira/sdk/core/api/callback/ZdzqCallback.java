/*
 * The onSuccess string depends on the call: user JSON after a login or switch, and the pay message
 * after a payment.
 */
package com.mivira.sdk.core.api.callback;

/**
 * Result of one SDK call, handed to the game. A failure carries one of the
 * ZdzqConstants.Status codes (101 network or server, 102 SDK state, 103 user cancel, 104 auth,
 * 105 HTTP) and a message.
 */
public interface ZdzqCallback {

    void onSuccess(String result);

    void onFail(int code, String msg);
}
