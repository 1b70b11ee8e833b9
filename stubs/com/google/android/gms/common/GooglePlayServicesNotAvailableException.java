package com.google.android.gms.common;

/**
 * Stand-in for Google Play services: the services are missing on the device.
 */
@SuppressWarnings("serial")
public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
