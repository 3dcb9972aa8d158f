/*
 * Static helpers that read device state: a coarse name for the active network from
 * ConnectivityManager, a language tag from the default Locale, and properties files from the app's
 * assets.
 */
package com.mivira.sdk.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mivira.sdk.framework.utils.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * Network type, device language and assets config files.
 */
public class SDKUtils {

    /**
     * Type of the active network: "WIFI", "2G", "3G", "4G", "5G", "MOBILE" for another mobile
     * type, "OTHER" for another transport, or "NONE" when not connected.
     */
    public static String getNetWorkTypeName() {
        // Uses the shared context from Utils. A missing ConnectivityManager is treated as no
        // network.
        ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The network must be connected; one that is still connecting reports NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "OTHER";
        }
        // The subtype is a TelephonyManager network type. IWLAN is counted as 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                // Subtypes not listed above, including unknown ones, report MOBILE.
                return "MOBILE";
        }
    }

    /**
     * Language of the default locale, with its script when it has one, e.g. "en" or "zh-Hans".
     */
    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String script = locale.getScript();
        // The region is never included, so a US English locale gives "en".
        return script.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + script;
    }

    /**
     * Loads an assets file (e.g. "zdzq/zdzq_sdk.ini") as UTF-8 properties. Returns null when it
     * cannot be read.
     */
    public static Properties readAssetsConfig(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            Properties properties = new Properties();
            // The UTF-8 reader is explicit because Properties.load on a raw InputStream reads
            // ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return properties;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
