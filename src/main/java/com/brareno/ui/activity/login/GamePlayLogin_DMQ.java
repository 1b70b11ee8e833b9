package com.brareno.ui.activity.login;

import android.os.Bundle;

import com.brareno.ui.activity.PPBaseActivity;

/**
 * Login screen, DMQ variant.
 */
public class GamePlayLogin_DMQ extends PPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("GamePlayLogin_DMQ.onCreate: issue 5 (screens)");
    }
}
