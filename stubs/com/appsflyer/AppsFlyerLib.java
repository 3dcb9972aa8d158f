package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for AppsFlyer's AppsFlyerLib. start needs a prior init and a non-empty dev key: then
 * the launch succeeds and the conversion listener gets the data of an organic install
 * (af_status "Organic", is_first_launch true only on the install's first start) and the deep link
 * listener NOT_FOUND (no click is modelled); without them the launch fails (error 41), the
 * conversion data fails and the deep link reports DEVELOPER_ERROR. logEvent records the event in
 * the log (tag "AppsFlyer": name and values) and succeeds once the launch has been sent, else it
 * fails (error 10). The AppsFlyer id is made once per install ("{millis}-{random}") and kept in
 * shared preferences. Every listener is called later on the main looper.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer-data";
    private static final int ERROR_NO_DEV_KEY = 41;
    private static final int ERROR_NOT_STARTED = 10;
    private static AppsFlyerLib instance;

    private boolean debugLog;
    private DeepLinkListener deepLinkListener;
    private AppsFlyerConversionListener conversionListener;
    private String devKey;
    private boolean launchSent;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /** With debug logging on, each launch is also written to the log. */
    public void setDebugLog(boolean shouldEnable) {
        debugLog = shouldEnable;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context, String devKey, final AppsFlyerRequestListener listener) {
        final boolean ok = this.devKey != null && devKey != null && !devKey.isEmpty();
        final boolean firstLaunch = firstLaunch(context);
        launchSent = ok;
        if (debugLog) {
            Log.d(TAG, "start " + (ok ? "sent" : "failed: no dev key"));
        }
        // Nothing is sent over the network here, while the real start reports the launch to
        // AppsFlyer's servers, whose answer gives the attribution.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ok) {
                if (listener != null) {
                    listener.onError(ERROR_NO_DEV_KEY, "No dev key");
                }
                if (conversionListener != null) {
                    conversionListener.onConversionDataFail("No dev key");
                }
                if (deepLinkListener != null) {
                    deepLinkListener.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.ERROR, DeepLinkResult.Error.DEVELOPER_ERROR));
                }
                return;
            }
            if (listener != null) {
                listener.onSuccess();
            }
            if (conversionListener != null) {
                Map<String, Object> data = new HashMap<>();
                // The data is always organic, with only these two keys, while AppsFlyer returns
                // the attribution its servers found, which can be non-organic and hold many more
                // fields.
                data.put("af_status", "Organic");
                data.put("is_first_launch", firstLaunch);
                conversionListener.onConversionDataSuccess(data);
            }
            if (deepLinkListener != null) {
                deepLinkListener.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null));
            }
        });
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Long.toUnsignedString(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, final AppsFlyerRequestListener listener) {
        // The event is only written to the log here, while AppsFlyer sends it to its servers.
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
        final boolean sent = launchSent;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (sent) {
                listener.onSuccess();
            } else {
                listener.onError(ERROR_NOT_STARTED, "Launch not sent yet");
            }
        });
    }

    /** True only on the install's first call. */
    private static boolean firstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean first = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        return first;
    }
}
