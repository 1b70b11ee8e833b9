package com.brareno.ui.internal;

import android.content.Context;
import android.content.res.Resources;

/**
 * Keeps the application context, its Resources and package name for the SDK's resource lookups.
 * PPImpl sets them when the SDK is initialized.
 */
public final class ResourceUtil {

    private static Context appContext;
    private static Resources resources;
    private static String packageName;

    private ResourceUtil() {
    }

    /** The application context is kept, never an activity, so no screen is leaked. */
    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        appContext = (app != null) ? app : ctx;
        resources = appContext.getResources();
        packageName = appContext.getPackageName();
    }
}
