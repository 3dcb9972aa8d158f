/*
 * Shows an exit prompt that cannot be dismissed and reports the user's choice to an ExitListener.
 * Yes calls onConfirm and cancel calls onCancel, each after the dialog closes.
 */
package com.mivira.sdk.core.own.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mivira.sdk.framework.common.ResUtil;

/**
 * The exit confirm dialog of the SDK's own platform, the same dialog as
 * PlatformManager.showExitConfirm's but reporting to a listener.
 */
public class ExitDialogHelper {

    public static void showExit(Activity activity, final ExitListener listener) {
        // Texts come in the SDK locale; the dialog belongs to the activity's window. It cannot be
        // cancelled, so one of the two buttons always reports.
        new AlertDialog.Builder(activity)
                .setMessage(ResUtil.getString("confirm_exit_game", activity))
                .setCancelable(false)
                .setPositiveButton(ResUtil.getString("yes", activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback, so the listener always runs
                        // with the prompt already gone.
                        dialog.dismiss();
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(ResUtil.getString("cancel", activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * Exactly one method is called per dialog, from the button click on the main thread.
     */
    public interface ExitListener {
        void onCancel();

        void onConfirm();
    }
}
