/*
 * Reports whether the app runs on an emulator from the static Build fields.
 */
package com.weltabex.helper;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by the build properties that emulator images set.
 */
public final class EmulatorDetector {

    /**
     * context is not read; checks stop at the first match, so any one emulator value, such as
     * HARDWARE ranchu, gives true.
     */
    public static boolean detect(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.startsWith("sdk")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu");
    }
}
