package com.android.installreferrer.api;

/**
 * Stand-in for Play Install Referrer's InstallReferrerStateListener: told when the connection is
 * set up (with a response code) or lost.
 */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
