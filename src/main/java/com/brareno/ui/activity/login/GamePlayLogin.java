package com.brareno.ui.activity.login;

import android.os.Bundle;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.Member;
import com.brareno.ui.PPImpl;
import com.brareno.ui.activity.PPBaseActivity;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Login with Google Play Games. With extra loginout "login", the signed-in player's id is the
 * game-play id the platform logs in with; without a player the login is reported cancelled.
 * With "logout", the player is signed out. Either way the screen then finishes.
 */
public class GamePlayLogin extends PPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the games scope, which getPlayersClient needs for the signed-in account.
        GoogleSignInClient client = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        // Any other value, or no extra at all, takes the login path.
        if ("logout".equals(getIntent().getStringExtra("loginout"))) {
            // Finishes once sign-out completes, whether or not it succeeded.
            client.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    finish();
                }
            });
            // Stops here so a logout never also starts a sign-in.
            return;
        }

        // Silent only: no sign-in screen is shown. A player who is not already signed in ends in
        // cancel. Listeners bound to the activity are dropped when it stops.
        client.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> account) {
                if (!account.isSuccessful()) {
                    cancel();
                    return;
                }
                // The current player's id is the game-play id sent to the platform.
                Games.getPlayersClient(GamePlayLogin.this, account.getResult()).getCurrentPlayer()
                        .addOnCompleteListener(GamePlayLogin.this, new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(Task<Player> player) {
                                if (player.isSuccessful())
                                    login(player.getResult().getPlayerId());
                                else
                                    cancel();
                            }
                        });
            }
        });
    }

    /**
     * The udid of the old DMQ SDK to send along, none here.
     */
    protected String getOldUdid() {
        return null;
    }

    /**
     * Reports a cancelled login, not a failure, then closes the screen.
     */
    private void cancel() {
        JSONManager.invokeOnLoginFailByCancel();
        finish();
    }

    private void login(String gamePlayId) {
        PPCore.getInstance().loginByGamePlayId(new ApiCallbackAdapter<Member>() {
            @Override
            public void onSuccess(Member result) {
                // The delegate is told before the welcome toast is shown.
                PPImpl pp = (PPImpl) PPImpl.getInstanceIfValid();
                pp.callDelegateLoginSuccess();
                pp.welcomeToast();
                finish();
            }

            @Override
            public void onError(Throwable e) {
                ((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginFail(e);
                finish();
            }
        }, UIHelper.getSDKVersion(), gamePlayId, getOldUdid(), Utility.isAgreeMobileServiceEula(),
                Utility.isAgreePrivacyEula(), Utility.isAdvertiseTerm(), Utility.isAdvertiseNightTerm());
    }
}
