package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a signed-in Google account (a sign-in service, not rebuilt here), holding the
 * Play Games player of the device.
 */
public class GoogleSignInAccount {
    final String playerId;

    GoogleSignInAccount(String playerId) {
        this.playerId = playerId;
    }

    /**
     * The player of this account, for the Games stand-in.
     */
    public String getPlayerIdForStandIn() {
        return playerId;
    }
}
