package com.brareno.base;

import android.content.Context;

/**
 * Holds the application context for the device and cache helpers; PPCore.init sets it.
 */
public class PPBase {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        // The application context is preferred so that the static field does not keep an activity
        // alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
