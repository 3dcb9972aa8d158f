/*
 * Entry points for user-facing tips: sdkShowTips shows a toast on the main thread, and every
 * confirm variant leads into the four-argument showZdzqTipConfirm, which builds and shows a
 * ZdzqTipDialog.
 */
package com.mivira.sdk.framework.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivira.sdk.framework.common.ToastUtil;

/**
 * Short tips (toasts) and confirm dialogs (ZdzqTipDialog).
 */
public class ViewUtils {

    /**
     * Shows msg as a short toast. Called off the main thread, the toast is posted to it.
     */
    public static void sdkShowTips(final Context context, final String msg) {
        // On the main thread already, the toast is shown synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtil.showShort(context, msg);
            return;
        }
        // context and msg are captured, and the toast runs on a later pass of the main loop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(context, msg);
            }
        });
    }

    /**
     * Shows msg under the layout's default title; confirm dismisses and then calls callback.
     */
    public static void showTipsConfirm(Activity activity, String msg, TipsDialog.TipsConfirmCallback callback) {
        showZdzqTipConfirm(activity, null, msg, callback);
    }

    public static void showTipsConfirm(Activity activity, String title, String msg, TipsDialog.TipsConfirmCallback callback) {
        showZdzqTipConfirm(activity, title, msg, callback);
    }

    /**
     * Same as the two-argument showTipsConfirm: no title.
     */
    public static void showZdzqTipConfirm(Activity activity, String msg, TipsDialog.TipsConfirmCallback callback) {
        showZdzqTipConfirm(activity, null, msg, callback);
    }

    /**
     * Shows a ZdzqTipDialog. Nothing is shown without a live activity (null or finishing), since
     * a dialog needs its window.
     */
    public static void showZdzqTipConfirm(Activity activity, String title, String msg, TipsDialog.TipsConfirmCallback callback) {
        // Returns silently, so callback never runs when the activity is null or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each call builds a new dialog, so repeated calls stack several dialogs.
        new ZdzqTipDialog(activity, title, msg, callback).show();
    }
}
