/*
 * Converts density-independent pixels to pixels.
 */
package com.mivira.sdk.framework.utils;

import android.content.res.Resources;

/**
 * Unit conversion with the system display density.
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    /**
     * Converts dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds the value: 10dp at density 2.75 is 27.5, plus 0.5 is
        // 28 px.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
