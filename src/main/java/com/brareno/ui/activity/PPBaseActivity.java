package com.brareno.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.brareno.core.internal.PPCore;
import com.brareno.ui.internal.UIHelper;

/**
 * Base of the SDK's screens: each opens in the configured screen orientation, and has the
 * loading dialog that a page being posted shows (dialog id 914).
 */
public class PPBaseActivity extends Activity {
    protected static final int DIALOG_LOADING = 914;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null before the SDK is set up. The screen then keeps the orientation from its manifest.
        PPCore core = PPCore.getInstance();
        if (core != null)
            UIHelper.doRotateScreen(this, core.getConfig().optionalConfig.screenOrientation.configOrientation);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_LOADING) {
            ProgressDialog loading = new ProgressDialog(this);
            // Not cancelable, so back cannot dismiss it while a page is being posted.
            loading.setCancelable(false);
            return loading;
        }
        // Any other id goes to Activity's own handling.
        return super.onCreateDialog(id);
    }
}
