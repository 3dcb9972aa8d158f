package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: keeps the application id, and is initialized by
 * sdkInitialize, which keeps the application context. The client token and the switches only
 * shape what the real SDK sends to Facebook's servers; the stand-in sends nothing, so it accepts
 * them without keeping them.
 */
public final class FacebookSdk {
    private static final String SDK_VERSION = "18.0.0";

    private static volatile boolean initialized;
    private static volatile String applicationId;
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        // The application id is not read from the manifest here, unlike the real SDK, so it stays
        // null until setApplicationId is called.
        applicationContext = context.getApplicationContext();
        initialized = true;
    }

    /** Null until sdkInitialize has run. */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static void setClientToken(String clientToken) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
