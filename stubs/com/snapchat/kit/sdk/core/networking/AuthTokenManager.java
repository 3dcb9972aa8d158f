package com.snapchat.kit.sdk.core.networking;

/**
 * Stand-in for Snap Kit's AuthTokenManager: starts the token grant (login) and holds the token.
 */
public interface AuthTokenManager {
    void startTokenGrant();

    /** Null until a token is granted. */
    String getAccessToken();
}
