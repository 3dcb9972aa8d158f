/*
 * Reads and writes string, int and boolean values in one named SharedPreferences file. Each
 * instance opens the file from a context when it is built, and getInstance builds a new wrapper on
 * every call.
 */
package com.mivira.sdk.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper for one preferences file. Writes use apply.
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(Context context, String spName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Opens spName through the context given to Utils.init, so Utils.init must run first.
     */
    public static SPUtils getInstance(String spName) {
        return new SPUtils(Utils.getContext(), spName);
    }

    public static SPUtils getInstance(Context context, String spName) {
        return new SPUtils(context, spName);
    }

    public void put(String key, String value) {
        // Each put is its own edit and is applied asynchronously: the new value can be read at
        // once, and the disk write follows later.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns "" when the key is missing.
     */
    public String getString(String key) {
        // A key that holds another type throws ClassCastException instead of returning the
        // default.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * Returns -1 when the key is missing.
     */
    public int getInt(String key) {
        // A missing key cannot be told apart from a stored -1; use the two-argument form when that
        // matters.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * Returns false when the key is missing.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
