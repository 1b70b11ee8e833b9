package com.brareno.google.android.gcm;

import android.content.Context;

/**
 * Registers the device for push messages.
 */
public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /**
     * Checks that the device can receive push messages.
     *
     * @throws UnsupportedOperationException when it cannot
     */
    public static void checkDevice(Context context) {
        throw new UnsupportedOperationException("GCMRegistrar.checkDevice: issue 7 (push and referrer)");
    }

    /**
     * @return the stored registration id, or "" when the device is not registered
     */
    public static String getRegistrationId(Context context) {
        throw new UnsupportedOperationException("GCMRegistrar.getRegistrationId: issue 7 (push and referrer)");
    }

    /**
     * Starts registering the device with the given sender id.
     */
    public static void register(Context context, String senderId) {
        throw new UnsupportedOperationException("GCMRegistrar.register: issue 7 (push and referrer)");
    }
}
