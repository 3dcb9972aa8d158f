package com.facebook;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's Profile: the current user's public profile. It is fetched later
 * on the main looper for the current access token: id = the token's user id, first name "User",
 * no middle name, last name = the id's last four digits, link https://www.facebook.com/{id}.
 * Every change of the current profile is told to the started ProfileTrackers.
 */
public final class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String name;
    private final Uri linkUri;

    public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
        this.id = id;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.name = name;
        this.linkUri = linkUri;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = currentProfile;
        currentProfile = profile;
        if (oldProfile != profile) {
            ProfileTracker.notifyCurrentProfileChanged(oldProfile, profile);
        }
    }

    static void fetchProfileForCurrentAccessToken() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null) {
                return;
            }
            String id = accessToken.userId;
            // The name parts are made up from the id here, while the real SDK fetches them from
            // the Graph API for the token's user.
            String lastName = id.substring(Math.max(0, id.length() - 4));
            setCurrentProfile(new Profile(id, "User", null, lastName, "User " + lastName,
                    Uri.parse("https://www.facebook.com/" + id)));
        });
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public Uri getLinkUri() {
        return linkUri;
    }
}
