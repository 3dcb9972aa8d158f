/*
 * Keeps one process-wide static context that the other utils read through getContext.
 */
package com.mivira.sdk.framework.utils;

import android.content.Context;

/**
 * Holds the context the other utils read. It is stored as given, so a locale-wrapped context
 * keeps its locale.
 */
public final class Utils {

    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        // A later call replaces the stored context for every caller.
        Utils.context = context;
    }

    /**
     * Returns the context passed to init, or null before init has run.
     */
    public static Context getContext() {
        return context;
    }
}
