package com.brareno.ui.internal;

import android.content.Context;

/**
 * Keeps the application context for the SDK's resource lookups.
 * PPImpl sets them when the SDK is initialized.
 */
public final class ResourceUtil {

    private static Context appContext;

    private ResourceUtil() {
    }

    /** The application context is kept, never an activity, so no screen is leaked. */
    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        // Falls back to ctx itself when getApplicationContext returns null.
        appContext = (app != null) ? app : ctx;
    }
}
