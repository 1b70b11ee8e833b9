package com.google.android.gms.auth.api.signin;

import android.app.Activity;

/**
 * Stand-in for Google sign-in (a sign-in service, not rebuilt here). The host (a test or the
 * start's "player <id>" command) sets the Play Games player signed in on the device with
 * setSignedInPlayer; null means none.
 */
public class GoogleSignIn {
    static volatile String signedInPlayer;

    public static void setSignedInPlayer(String playerId) {
        signedInPlayer = playerId;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
