package com.brareno.core.internal.model;

/**
 * Result of registering the device's push token with the push server.
 */
public class RegisterTokenResult {
    /**
     * Whether the server allows push notifications for this device.
     */
    private final boolean c2dmNotificationYn;

    public RegisterTokenResult(boolean c2dmNotificationYn) {
        this.c2dmNotificationYn = c2dmNotificationYn;
    }

    public boolean isC2dmNotificationYn() {
        return c2dmNotificationYn;
    }

    @Override
    public String toString() {
        return "RegisterTokenResult [c2dmNotificationYn=" + c2dmNotificationYn + "]";
    }
}
