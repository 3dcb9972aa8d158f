/*
 * Locale and device helpers: country prefers the SIM's ISO code and falls back to the first
 * default locale, language comes from that locale, and emulator checks go to EmulatorDetector.
 */
package com.weltabex.helper;

import android.content.Context;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class CommonHelper {
    public static String getCountry(Context context) {

        if (null != context) {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = telephonyMgr.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountry)) {
                return simCountry;
            }
        }

        // Reached for a null context or an empty SIM code; LocaleList needs API 24.
        return LocaleList.getDefault().get(0).getCountry();

    }

    public static String getLanguage() {
        return LocaleList.getDefault().get(0).getLanguage();
    }

    public static boolean isEmulator(Context context) {
        return EmulatorDetector.detect(context);
    }
}
