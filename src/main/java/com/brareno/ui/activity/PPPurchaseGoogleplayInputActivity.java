package com.brareno.ui.activity;

import android.os.Bundle;

/**
 * The Google Play purchase screen; PPPurchaseActivity loads it by name.
 */
public class PPPurchaseGoogleplayInputActivity extends PPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("PPPurchaseGoogleplayInputActivity.onCreate: issue 6 (Google Play billing)");
    }
}
