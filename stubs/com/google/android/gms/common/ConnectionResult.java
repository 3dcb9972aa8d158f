package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Play services' ConnectionResult: the outcome of a GoogleApiClient connection. The
 * stand-ins make no such connection, so a result never has a resolution to start.
 */
public class ConnectionResult {

    public boolean hasResolution() {
        // Always false in this stub; the Play services class answers true when the result carries
        // a resolution PendingIntent.
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution to start");
    }
}
