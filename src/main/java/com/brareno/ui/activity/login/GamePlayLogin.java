package com.brareno.ui.activity.login;

import android.os.Bundle;

import com.brareno.ui.activity.PPBaseActivity;

/**
 * Login screen.
 */
public class GamePlayLogin extends PPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("GamePlayLogin.onCreate: issue 5 (screens)");
    }
}
