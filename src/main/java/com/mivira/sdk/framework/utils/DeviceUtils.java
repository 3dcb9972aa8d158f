/*
 * Reports manufacturer, model, Wi-Fi hardware address and ANDROID_ID. Only the last one reads
 * through the context stored by Utils.init; the others need no context.
 */
package com.mivira.sdk.framework.utils;

import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;

/**
 * Device identifiers and build information.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Reads the hardware address of wlan0 as "AA:BB:CC:DD:EE:FF". Returns "" when there is no
     * such interface or it cannot be read.
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // getByName returns null when there is no wlan0, and the address itself can be null or
            // empty; all three cases end in "".
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Formatting a byte with %02X treats it as unsigned, so -86 prints as "AA" and
                // every byte always takes two digits.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, or "" when it cannot be read.
     */
    public static String getAndroidID() {
        try {
            // The catch also covers the NullPointerException thrown when Utils.init has not run.
            String id = Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
