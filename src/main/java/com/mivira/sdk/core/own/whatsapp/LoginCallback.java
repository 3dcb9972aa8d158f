package com.mivira.sdk.core.own.whatsapp;

/**
 * Callback fired from {@link WhatsHelper#handleIntent} with the
 * token returned by WhatsApp's callback URL, or via
 * {@link #onFailure} if anything goes wrong (deep-link couldn't be opened,
 * token missing, etc.).
 * <p>
 * Pass an instance to {@link WhatsHelper#startLogin}.
 */
public interface LoginCallback {

    /**
     * Login succeeded.
     *
     * @param token the value of the {@code token} query param on the
     *              WhatsApp callback URL.
     */
    void onSuccess(String token);

    /**
     * Could not open the deep-link, or the callback URL was missing its
     * {@code token} query param.
     *
     * @param code    error code (negative).
     * @param message human readable error message.
     */
    void onFailure(int code, String message);
}
