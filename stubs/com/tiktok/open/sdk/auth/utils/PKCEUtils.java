package com.tiktok.open.sdk.auth.utils;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Stand-in for the TikTok OpenSDK's PKCEUtils (a Kotlin object, hence INSTANCE): makes PKCE code
 * verifiers of 43 characters from [A-Za-z0-9-_] (32 random bytes, URL-safe Base64).
 */
public final class PKCEUtils {
    public static final PKCEUtils INSTANCE = new PKCEUtils();

    private final SecureRandom random = new SecureRandom();

    private PKCEUtils() {
    }

    public String generateCodeVerifier() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
