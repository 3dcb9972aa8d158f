package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK's LoginResult: the outcome of a successful login, holding the new
 * access token.
 */
public final class LoginResult {
    /**
     * This stub has no getter for the token, unlike the Facebook SDK's LoginResult, which exposes
     * getAccessToken().
     */
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
