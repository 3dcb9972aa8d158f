/*
 * Reads the IMEI through the TelephonyManager of the context stored by Utils.init.
 */
package com.mivira.sdk.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Telephony identifiers.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * Returns the device IMEI. Throws SecurityException when READ_PHONE_STATE is not granted.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service gives "", but the result of getDeviceId, which may be null, is passed
        // back unchanged.
        return tm == null ? "" : tm.getDeviceId();
    }
}
