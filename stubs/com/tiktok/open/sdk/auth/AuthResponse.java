package com.tiktok.open.sdk.auth;

/**
 * Stand-in for the TikTok OpenSDK's AuthResponse: the authorization code and state, or the error.
 */
public class AuthResponse {
    private final String authCode;
    private final String state;
    private final String authError;
    private final String authErrorDescription;

    AuthResponse(String authCode, String state, String authError, String authErrorDescription) {
        this.authCode = authCode;
        this.state = state;
        this.authError = authError;
        this.authErrorDescription = authErrorDescription;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getState() {
        return state;
    }

    /** Null when the authorization succeeded. */
    public String getAuthError() {
        return authError;
    }

    public String getAuthErrorDescription() {
        return authErrorDescription;
    }
}
