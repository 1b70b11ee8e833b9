package com.brareno.ui.activity.login;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that started the login, for the login screens.
 */
public final class LoginControllerDataStore {

    /** Weak, so a finished caller activity is not kept alive by the SDK. */
    private static WeakReference<Activity> loginCallerActivity;

    private LoginControllerDataStore() {
    }

    public static synchronized void setLoginCallerActivity(Activity activity) {
        // Null clears the stored caller, so the getter returns null just as it does once the
        // activity has been collected.
        loginCallerActivity = (activity == null) ? null : new WeakReference<Activity>(activity);
    }

    /** Returns null when none was set or the activity is gone. */
    public static synchronized Activity getLoginCallerActivity() {
        return (loginCallerActivity == null) ? null : loginCallerActivity.get();
    }
}
