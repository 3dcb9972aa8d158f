/*
 * Shows a non-cancelable notice and arms a delayed timeout on a main-thread Handler. The static
 * dialog and handler are shared by every call. show() first calls dismiss(), so a second show
 * cancels the first timeout and closes the first notice. The switch button only runs
 * switchCallback. The timeout stays pending unless that callback or the caller calls dismiss().
 */
package com.mivira.sdk.core.main.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;

/**
 * Notice shown before the auto login with the last account. Unless the user switches account
 * first, the timeout callback runs after TIMEOUT_MILLIS and the caller logs in; the notice stays
 * until the caller dismisses it. Like LoadingDialog, only the latest dialog is held.
 */
public class AutoLoginDialog {

    private static final long TIMEOUT_MILLIS = 2000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Notice dialog;

    public static void show(Activity activity, final SwitchAccountCallback switchCallback, final TimeoutCallback timeoutCallback) {
        dismiss();
        dialog = new Notice(activity, switchCallback);
        dialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread and does not close the notice.
                timeoutCallback.onTimeout();
            }
        }, TIMEOUT_MILLIS);
    }

    /**
     * Cancels a pending timeout and closes the dialog.
     */
    public static void dismiss() {
        // Removes every pending message on this handler, which only ever holds the timeout posted
        // by show().
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later dismiss has nothing left to
        // close.
        dialog = null;
    }

    public interface SwitchAccountCallback {
        void onSwitch();
    }

    public interface TimeoutCallback {
        void onTimeout();
    }

    private static class Notice extends BaseDialog<Notice> {
        private final SwitchAccountCallback switchCallback;

        Notice(Activity activity, SwitchAccountCallback switchCallback) {
            super(activity, false);
            this.switchCallback = switchCallback;
            // Only the switch button or the login result closes it.
            setCancelable(false);
        }

        @Override
        public View onCreateView() {
            return ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("auto_login_dialog", mContext), null);
        }

        @Override
        public void setUiBeforeShow() {
            getCreateView().findViewById(ResUtil.getID("zdzq_auto_login_switch_btn", mContext))
                    .setOnClickListener(v -> switchCallback.onSwitch());
        }
    }
}
