package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games' players client (a sign-in service, not rebuilt here): the current
 * player is that of the signed-in account.
 */
public class PlayersClient {
    private final String playerId;

    PlayersClient(String playerId) {
        this.playerId = playerId;
    }

    public Task<Player> getCurrentPlayer() {
        return Task.<Player>forResult(new Player() {
            @Override
            public String getPlayerId() {
                return playerId;
            }
        });
    }
}
