package com.tiktok.open.sdk.auth;

/**
 * Stand-in for the TikTok OpenSDK's AuthRequest: what an authorization asks for. The switch and
 * the language only change TikTok's authorization screen, which the stand-in does not show.
 */
public class AuthRequest {
    final String clientKey;
    final String scope;
    final String redirectUri;
    final String codeVerifier;
    final String state;

    public AuthRequest(String clientKey, String scope, String redirectUri, String codeVerifier,
                       boolean autoAuthDisabled, String state, String language) {
        this.clientKey = clientKey;
        this.scope = scope;
        this.redirectUri = redirectUri;
        this.codeVerifier = codeVerifier;
        this.state = state;
    }
}
