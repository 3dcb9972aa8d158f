/*
 * Decides whether SDK init is running on an emulator by passing the activity to
 * CommonHelper.isEmulator and returning its answer unchanged.
 */
package com.mivira.sdk.framework.safe;

import android.app.Activity;

import com.weltabex.helper.CommonHelper;

/**
 * Emulator ("Mnq") check used at SDK init.
 */
public class VerifyMnqUtils {

    /**
     * True when the app runs on an emulator; the one check is CommonHelper.isEmulator.
     */
    public static boolean verifyMnq(Activity activity) {
        return CommonHelper.isEmulator(activity);
    }
}
