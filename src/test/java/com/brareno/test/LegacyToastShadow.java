package com.brareno.test;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's Toast as the app's target SDK (29) has it: makeText gives the toast a view, a
 * LinearLayout holding the TextView, which the SDK's environment toast enlarges. Robolectric's own
 * Toast has no view. Installed for every test by robolectric.properties.
 */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Robolectric's toast keeps the text for getTextOfLatestToast, and the view is added on
        // top of it.
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout layout = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setText(text);
        layout.addView(message);
        // Without this view, the environment toast would have no text view to enlarge.
        toast.setView(layout);
        return toast;
    }
}
