package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games v2's PlayersClient: loads the signed-in player.
 */
public interface PlayersClient {
    Task<Player> getCurrentPlayer();
}
