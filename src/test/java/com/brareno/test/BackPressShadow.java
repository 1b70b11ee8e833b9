package com.brareno.test;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back as the device does it: the activity's own finish() runs, which the SDK's screens
 * override; Robolectric's own back skips an overriding finish(). Installed for every test by
 * robolectric.properties.
 */
@Implements(Activity.class)
public class BackPressShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected void onBackPressed() {
        // Calls finish() on the real activity, so a screen's override runs as it does on a device.
        activity.finish();
    }
}
