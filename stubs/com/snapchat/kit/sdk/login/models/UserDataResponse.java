package com.snapchat.kit.sdk.login.models;

/**
 * Stand-in for Snap Kit's UserDataResponse: the answer of a user data query.
 */
public final class UserDataResponse {
    private final UserData data;

    public UserDataResponse(UserData data) {
        this.data = data;
    }

    public UserData getData() {
        return data;
    }
}
