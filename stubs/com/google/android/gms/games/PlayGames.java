package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Play Games v2's PlayGames: hands out the sign-in and players clients. Nobody is
 * signed in at first; signIn() signs in the first Google account (type "com.google") on the device
 * and fails when there is none. The player id is computed from the app's package and that account,
 * the display name is the account name before '@', and the server auth code is computed from the
 * server client id and the player id: "4/" + UUID.nameUUIDFromBytes(serverClientId + "|" +
 * playerId) without dashes. Every task answers on the main looper.
 */
public final class PlayGames {
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /** The signed-in account name, null while nobody is signed in. */
    private static String signedInAccount;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(final Activity activity) {
        checkInitialized();
        return new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> isAuthenticated() {
                return Tasks.forResult(new AuthenticationResult(signedInAccount != null));
            }

            @Override
            public Task<AuthenticationResult> signIn() {
                // This stub signs in the first Google account with no prompt, unlike Play Games,
                // which runs its own sign-in flow. From Android 8 this list holds only accounts
                // visible to this app, so it is often empty.
                Account[] accounts = AccountManager.get(activity).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
                if (accounts.length == 0) {
                    return Tasks.forException(new IllegalStateException("Sign-in canceled: no Google account on the device"));
                }
                signedInAccount = accounts[0].name;
                return Tasks.forResult(new AuthenticationResult(true));
            }

            @Override
            public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
                if (signedInAccount == null) {
                    return Tasks.forException(new IllegalStateException("Not signed in"));
                }
                if (serverClientId == null || serverClientId.isEmpty()) {
                    return Tasks.forException(new IllegalArgumentException("serverClientId is empty"));
                }
                String playerId = playerId(activity);
                // This stub computes the code locally from the client id and player id, unlike
                // Play Games, where Google's servers issue a one-time code for the game server to
                // exchange.
                return Tasks.forResult("4/" + UUID.nameUUIDFromBytes((serverClientId + "|" + playerId).getBytes())
                        .toString().replace("-", ""));
            }
        };
    }

    public static PlayersClient getPlayersClient(final Activity activity) {
        checkInitialized();
        return () -> {
            if (signedInAccount == null) {
                return Tasks.forException(new IllegalStateException("Not signed in"));
            }
            final String playerId = playerId(activity);
            final String displayName = signedInAccount.split("@")[0];
            return Tasks.forResult(new Player() {
                @Override
                public String getPlayerId() {
                    return playerId;
                }

                @Override
                public String getDisplayName() {
                    return displayName;
                }
            });
        };
    }

    private static String playerId(Context context) {
        UUID uuid = UUID.nameUUIDFromBytes((context.getPackageName() + "|" + signedInAccount).getBytes());
        return Long.toUnsignedString(uuid.getMostSignificantBits());
    }

    private static void checkInitialized() {
        if (!PlayGamesSdk.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize() has not been called");
        }
    }
}
