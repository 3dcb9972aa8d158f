/*
 * Reports whether external storage is mounted and, if so, its root path, using only Environment
 * statics.
 */
package com.mivira.sdk.framework.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage state and root. Needs no context, so it works before Utils.init.
 */
public final class SDCardUtils {

    private SDCardUtils() {
    }

    /**
     * True when external storage is mounted.
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Root of external storage ending in a separator, e.g. "/storage/emulated/0/", or "" when it
     * is not mounted.
     */
    public static String getSDCardPath() {
        if (!isSDCardEnable()) {
            return "";
        }
        // The separator is appended so callers can add a relative path directly, as in root +
        // "dir/file".
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}
