package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for Play Games v2's PlayGamesSdk: must be initialized before {@link PlayGames} hands
 * out clients.
 */
public final class PlayGamesSdk {
    static boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        // This stub ignores the context, unlike Play Games, which uses it to set up the SDK.
        initialized = true;
    }
}
