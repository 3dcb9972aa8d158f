package com.google.android.gms.common;

/**
 * Stand-in for Play services' GooglePlayServicesRepairableException: Google Play services needs an
 * update or repair. The stand-ins never report that, so nothing throws it.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
