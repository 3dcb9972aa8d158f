/*
 * Checks both exit dialogs that sdkGameExit can show and the callback each button gives.
 * exitAndPress starts the exit and asserts that the latest alert dialog is showing the exit
 * question. It then clicks one button, runs the main looper and requires exactly one callback.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mivira.sdk.core.main.SDKApplication;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SdkGameExitTest extends JobTestBase {

    @Test
    public void exitDialogConfirmsOrCancels() throws Exception {
        // showExit other than "1" before init: PlatformManager's own confirm dialog, cancel 103
        Field showExit = SDKApplication.getPlatformConfig().getClass().getDeclaredField("showExit");
        showExit.setAccessible(true);
        showExit.set(SDKApplication.getPlatformConfig(), "0");
        Result cancelled = exitAndPress(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Integer.valueOf(ZdzqConstants.Status.USER_CANCEL), cancelled.code);
        assertEquals("user cancel.", cancelled.data);
        showExit.set(SDKApplication.getPlatformConfig(), "1");

        // the own platform's dialog: confirm → onSuccess, cancel → 102
        initSdk();
        Result confirmed = exitAndPress(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Integer.valueOf(0), confirmed.code);
        assertEquals(0, new JSONObject(confirmed.data).getInt("ret"));
        cancelled = exitAndPress(DialogInterface.BUTTON_NEGATIVE);
        // The same cancel button gives a different code once init has run, while the message text
        // stays the same.
        assertEquals(Integer.valueOf(ZdzqConstants.Status.SDK_ERR), cancelled.code);
        assertEquals("user cancel.", cancelled.data);
    }

    private Result exitAndPress(int button) {
        Result result = call(r -> sdk.sdkGameExit(activity, r));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to exit the game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper lets the work queued by the click run before calls is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, result.calls);
        return result;
    }
}
