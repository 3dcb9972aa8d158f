/*
 * Reads an installed package's versionName through the package manager of the context stored by
 * Utils.init.
 */
package com.mivira.sdk.framework.utils;

import android.content.pm.PackageManager;

/**
 * Application package information.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Returns the versionName of the installed package, or "" when the package is not found.
     */
    public static String getAppVersionName(String packageName) {
        try {
            // Before Utils.init, getContext is null and this line throws; only a missing package
            // is caught.
            String versionName = Utils.getContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
