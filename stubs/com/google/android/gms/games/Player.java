package com.google.android.gms.games;

/**
 * Stand-in for Play Games v2's Player: the signed-in player's id and display name.
 */
public interface Player {
    String getPlayerId();

    String getDisplayName();
}
