/*
 * Only the most recently set instance is called; setting another one replaces it.
 */
package com.mivira.sdk.core.api.callback;

/**
 * Told when the user has been logged out, with one of the ZdzqConstants.LogoutReason values:
 * 1 normal, 2 switch account from the SDK's own UI, 3 account deleted.
 */
public interface ZdzqLogoutCallback {

    void onLogout(int reason);
}
