package com.brareno.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;

import com.brareno.core.internal.util.Util;

/**
 * Registers the device for push messages with Google's GCM service, through the device's Google
 * services framework. The service answers with a broadcast that GCMBroadcastReceiver takes.
 */
public final class GCMRegistrar {
    private static final String GSF_PACKAGE = "com.google.android.gsf";
    /**
     * Preferences file holding the id and the app version it was registered under.
     */
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_APP_VERSION = "appVersion";

    private GCMRegistrar() {
    }

    /**
     * Checks that the device can receive push messages: it needs Google's services framework.
     *
     * @throws UnsupportedOperationException when it cannot
     */
    public static void checkDevice(Context context) {
        try {
            // Only whether the package exists matters; its info is not used.
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /**
     * @return the stored registration id, or "" when the device is not registered or the app's
     * version changed since
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // A missing stored version is null and never equals the current one, so an unregistered
        // device gets "". After an app update the stored id is not returned, so the app registers
        // again.
        if (!Util.getAppVersion(context).equals(prefs.getString(KEY_APP_VERSION, null)))
            return "";
        return prefs.getString(KEY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        // The version is saved with the id so getRegistrationId can tell when the id is stale.
        // commit writes synchronously, so both are on disk before the receiver returns.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId)
                .putString(KEY_APP_VERSION, Util.getAppVersion(context)).commit();
    }

    /**
     * Sends the registration request of the app for the sender id to the GCM service.
     */
    public static void register(Context context, String senderId) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(GSF_PACKAGE);
        // The PendingIntent identifies this app to the service. FLAG_IMMUTABLE is required for
        // apps that target Android 12 or later.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", senderId);
        // The answer does not come back here: it comes later as the REGISTRATION broadcast.
        context.startService(intent);
    }
}
