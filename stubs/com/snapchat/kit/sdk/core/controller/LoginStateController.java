package com.snapchat.kit.sdk.core.controller;

/**
 * Stand-in for Snap Kit's LoginStateController: tells its listeners about login and logout.
 */
public interface LoginStateController {
    void addOnLoginStateChangedListener(OnLoginStateChangedListener listener);

    void removeOnLoginStateChangedListener(OnLoginStateChangedListener listener);

    /** Told about login and logout. */
    interface OnLoginStateChangedListener {
        void onLoginSucceeded();

        void onLoginFailed();

        /**
         * Nothing calls this in this stub; Snap Kit calls it when the token is revoked or cleared.
         */
        void onLogout();
    }
}
