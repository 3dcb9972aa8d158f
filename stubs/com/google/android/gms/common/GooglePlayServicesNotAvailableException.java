package com.google.android.gms.common;

/**
 * Stand-in for Play services' GooglePlayServicesNotAvailableException: Google Play services is not
 * installed on the device.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {
}
