package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Analytics' FirebaseAnalytics: records each logged event in the log (tag
 * "FirebaseAnalytics": name and parameters) while collection is enabled, and drops it while
 * collection is off. The app instance id is 32 hex digits made once per install and kept in
 * shared preferences.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final Context context;
    private boolean collectionEnabled = true;

    private FirebaseAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // This stub keeps the setting in memory only, so each new process starts enabled again;
        // Firebase keeps it across app launches.
        collectionEnabled = enabled;
    }

    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.analytics", Context.MODE_PRIVATE);
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            // This stub only writes the event to logcat; Firebase queues events and uploads them
            // to its servers.
            Log.i(TAG, "logEvent " + name + " " + params);
        }
    }

    /** Event names. */
    public static class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String APP_OPEN = "app_open";
        public static final String PURCHASE = "purchase";
    }

    /** Event parameter names. */
    public static class Param {
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }
}
