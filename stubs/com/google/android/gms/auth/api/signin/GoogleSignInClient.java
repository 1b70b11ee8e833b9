package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in's client (a sign-in service, not rebuilt here). Silent sign-in
 * gives the account of the player the host set on the device, or fails when there is none or
 * the player signed out.
 */
public class GoogleSignInClient {

    /**
     * The real client fails with ApiException, not IllegalStateException.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        String player = GoogleSignIn.signedInPlayer;
        if (player == null)
            return Task.forException(new IllegalStateException("no player signed in on the device"));
        return Task.forResult(new GoogleSignInAccount(player));
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInPlayer = null;
        return Task.forResult(null);
    }
}
