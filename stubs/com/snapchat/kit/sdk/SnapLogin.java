package com.snapchat.kit.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.snapchat.kit.sdk.core.controller.LoginStateController;
import com.snapchat.kit.sdk.core.networking.AuthTokenManager;
import com.snapchat.kit.sdk.login.models.MeData;
import com.snapchat.kit.sdk.login.models.UserBitmojiData;
import com.snapchat.kit.sdk.login.models.UserData;
import com.snapchat.kit.sdk.login.models.UserDataResponse;
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Snap Kit's SnapLogin. startTokenGrant grants a token later on the main looper
 * when the manifest holds the meta-data com.snapchat.kit.sdk.clientId: token =
 * UUID.nameUUIDFromBytes(clientId + "|" + package) without dashes, then each
 * OnLoginStateChangedListener gets onLoginSucceeded; without a client id they get
 * onLoginFailed. fetchUserData answers the fields the query names (displayName, externalId,
 * bitmoji{avatar}), computed from the token: external id "CAESI" + the token, display name
 * "Snap " + its first six characters, avatar https://sdk.bitmoji.com/render/panel/{token}.png;
 * without a token it fails with status 401.
 */
public final class SnapLogin {
    private static final String CLIENT_ID_META_KEY = "com.snapchat.kit.sdk.clientId";
    private static final List<LoginStateController.OnLoginStateChangedListener> listeners = new ArrayList<>();
    private static String accessToken;

    private SnapLogin() {
    }

    public static AuthTokenManager getAuthTokenManager(Context context) {
        final Context appContext = context.getApplicationContext();
        return new AuthTokenManager() {
            @Override
            public void startTokenGrant() {
                // This stub grants the token with no prompt, unlike Snap Kit, which sends the user
                // to Snapchat or a browser to approve the login.
                new Handler(Looper.getMainLooper()).post(() -> grantToken(appContext));
            }

            @Override
            public String getAccessToken() {
                return accessToken;
            }
        };
    }

    public static LoginStateController getLoginStateController(Context context) {
        return new LoginStateController() {
            @Override
            public void addOnLoginStateChangedListener(LoginStateController.OnLoginStateChangedListener listener) {
                listeners.add(listener);
            }

            @Override
            public void removeOnLoginStateChangedListener(LoginStateController.OnLoginStateChangedListener listener) {
                listeners.remove(listener);
            }
        };
    }

    public static boolean isUserLoggedIn(Context context) {
        return accessToken != null;
    }

    public static void fetchUserData(Context context, final String query, Map<String, Object> variables,
                                     final FetchUserDataCallback callback) {
        final String token = accessToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                callback.onFailure(false, 401);
                return;
            }
            // This stub picks fields by matching substrings in the query text; Snap Kit sends the
            // query to Snap's servers, which answer with the real user's data.
            String displayName = query.contains("displayName") ? "Snap " + token.substring(0, 6) : null;
            String externalId = query.contains("externalId") ? "CAESI" + token : null;
            UserBitmojiData bitmoji = query.contains("bitmoji{avatar}")
                    ? new UserBitmojiData("https://sdk.bitmoji.com/render/panel/" + token + ".png") : null;
            callback.onSuccess(new UserDataResponse(new UserData(new MeData(displayName, externalId, bitmoji))));
        });
    }

    private static void grantToken(Context context) {
        String clientId = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            clientId = metaData == null ? null : metaData.getString(CLIENT_ID_META_KEY);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        List<LoginStateController.OnLoginStateChangedListener> current = new ArrayList<>(listeners);
        if (clientId == null || clientId.isEmpty()) {
            for (LoginStateController.OnLoginStateChangedListener listener : current) {
                listener.onLoginFailed();
            }
            return;
        }
        // This stub computes the token locally from the client id and package, so every install of
        // the app gets the same token; in Snap Kit, Snap's server issues it.
        accessToken = UUID.nameUUIDFromBytes((clientId + "|" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
        for (LoginStateController.OnLoginStateChangedListener listener : current) {
            listener.onLoginSucceeded();
        }
    }
}
