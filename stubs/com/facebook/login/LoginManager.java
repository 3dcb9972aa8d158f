package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's LoginManager. A login starts the SDK's login Activity
 * (com.facebook.FacebookActivity) for result with request code 0xface; the result the host
 * Activity gets back must be handed to CallbackManager.onActivityResult. RESULT_OK logs in the
 * user of this application id: user id = the digits of UUID.nameUUIDFromBytes(applicationId),
 * token = "EAA" + UUID.nameUUIDFromBytes(applicationId + "|" + userId + "|" + sorted permissions)
 * without dashes, permissions = those asked for, last refresh now, expiry in 60 days. That token
 * becomes current (its Profile follows later) and the callback gets onSuccess. RESULT_CANCELED
 * gives onCancel; any other result, or one without a login started, gives onError.
 */
public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    /** The permissions of the started login, null when none is started. */
    private Set<String> pendingPermissions;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pendingPermissions = new HashSet<>(permissions);
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity");
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private boolean onActivityResult(int resultCode, FacebookCallback<LoginResult> callback) {
        Set<String> permissions = pendingPermissions;
        pendingPermissions = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && permissions != null) {
            String applicationId = FacebookSdk.getApplicationId();
            // The user id and token are derived only from the application id and permissions here,
            // so every login to one app gives the same user, while the real SDK gets them from
            // Facebook's login.
            String userId = Long.toUnsignedString(UUID.nameUUIDFromBytes(String.valueOf(applicationId).getBytes())
                    .getMostSignificantBits());
            String token = "EAA" + UUID.nameUUIDFromBytes((applicationId + "|" + userId + "|"
                    + new TreeSet<>(permissions)).getBytes()).toString().replace("-", "");
            long now = System.currentTimeMillis();
            AccessToken accessToken = new AccessToken(token, userId, permissions,
                    new Date(now + TOKEN_LIFETIME_MILLIS), new Date(now));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
        }
        return true;
    }
}
