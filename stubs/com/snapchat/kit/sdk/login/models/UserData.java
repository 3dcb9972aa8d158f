package com.snapchat.kit.sdk.login.models;

/**
 * Stand-in for Snap Kit's UserData: the data part of a user data answer.
 */
public final class UserData {
    private final MeData me;

    public UserData(MeData me) {
        this.me = me;
    }

    public MeData getMe() {
        return me;
    }
}
