package com.google.android.gms.common;

/**
 * Stand-in for Google Play services: the services need an update or to be enabled.
 */
@SuppressWarnings("serial")
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
