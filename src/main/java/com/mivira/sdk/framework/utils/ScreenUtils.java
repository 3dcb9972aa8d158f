/*
 * Reads pixel size and orientation from the resources of the context stored by Utils.init, so
 * Utils.init must have run.
 */
package com.mivira.sdk.framework.utils;

import android.content.res.Configuration;

/**
 * Screen size and orientation of the context given to Utils.init.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        // The values follow the current orientation, so width and height swap when the screen
        // rotates.
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight() {
        return Utils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait() {
        // Landscape and undefined orientation both give false.
        return Utils.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
