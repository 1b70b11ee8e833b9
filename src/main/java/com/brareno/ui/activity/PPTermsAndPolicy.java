package com.brareno.ui.activity;

import android.os.Bundle;

/**
 * Screen showing the terms of service and the privacy policy.
 */
public class PPTermsAndPolicy extends PPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("PPTermsAndPolicy.onCreate: issue 5 (screens)");
    }
}
