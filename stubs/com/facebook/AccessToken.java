package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token of a logged-in user with its permissions
 * and dates. Making a token current asks for the user's Profile when none is current (see
 * {@link Profile}), as the real SDK does after a login.
 */
public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    final String userId;
    private final Set<String> permissions;
    private final Date expires;
    private final Date lastRefresh;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires, Date lastRefresh) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expires;
        this.lastRefresh = lastRefresh;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // The token is held only in memory and no AccessTokenTracker is told here, while the real
        // SDK caches it in shared preferences and broadcasts the change.
        currentAccessToken = accessToken;
        if (accessToken != null && Profile.getCurrentProfile() == null) {
            Profile.fetchProfileForCurrentAccessToken();
        }
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String getToken() {
        return token;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public Date getExpires() {
        return expires;
    }
}
