package com.tiktok.open.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

/**
 * Stand-in for the TikTok OpenSDK's AuthApi. authorize answers at once the way TikTok returns to
 * the app: it starts, from the given Activity, a VIEW Intent (limited to this app's package) to
 * the request's redirect URI with the query parameters state and code, code =
 * UUID.nameUUIDFromBytes(clientKey + "|" + scope + "|" + codeVerifier) without dashes. A request
 * without a client key gets error=invalid_request and an error_description instead of a code. The
 * app hands that Intent, delivered to its onNewIntent, to getAuthResponseFromIntent.
 */
public class AuthApi {
    private final Activity activity;

    public AuthApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * This stub ignores authMethod and returns to the app at once; the TikTok SDK opens the TikTok
     * app or a browser tab for the user to approve.
     */
    public boolean authorize(AuthRequest request, AuthMethod authMethod) {
        Uri.Builder redirect = Uri.parse(request.redirectUri).buildUpon()
                .appendQueryParameter("state", request.state);
        if (request.clientKey == null || request.clientKey.isEmpty()) {
            redirect.appendQueryParameter("error", "invalid_request")
                    .appendQueryParameter("error_description", "client_key is empty");
        } else {
            // This stub computes the code locally; with the TikTok SDK, TikTok's server issues the
            // code that is later exchanged with the verifier.
            redirect.appendQueryParameter("code", UUID.nameUUIDFromBytes((request.clientKey + "|" + request.scope
                    + "|" + request.codeVerifier).getBytes()).toString().replace("-", ""));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, redirect.build()).setPackage(activity.getPackageName());
        activity.startActivity(intent);
        return true;
    }

    /** Null unless the Intent's data is the redirect URL with an answer appended. */
    public AuthResponse getAuthResponseFromIntent(Intent intent, String redirectUrl) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || redirectUrl == null || !data.toString().startsWith(redirectUrl)) {
            return null;
        }
        return new AuthResponse(data.getQueryParameter("code"), data.getQueryParameter("state"),
                data.getQueryParameter("error"), data.getQueryParameter("error_description"));
    }

    /** How the authorization is shown: in the TikTok app or in a browser tab. */
    public enum AuthMethod {
        TikTokApp, ChromeTab
    }
}
