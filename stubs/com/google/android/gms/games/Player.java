package com.google.android.gms.games;

/**
 * Stand-in for a Play Games player (a sign-in service, not rebuilt here).
 */
public interface Player {
    String getPlayerId();
}
