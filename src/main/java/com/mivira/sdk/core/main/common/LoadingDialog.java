/*
 * Shows a full-screen, non-cancelable loading indicator over an activity and hides it again
 * through static calls. Each show builds a fresh Dialog from the loading_dialog layout and stores
 * it in the shared field that dismiss reads.
 */
package com.mivira.sdk.core.main.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivira.sdk.framework.common.ResUtil;

/**
 * 等待中dialog
 *
 */
public class LoadingDialog {

    /**
     * Holds only the latest dialog. Each show first dismisses the one before, so at most one is
     * shown and dismiss always reaches it.
     */
    private static Dialog dialog;

    /**
     * Back presses and outside touches do not close this dialog, so it stays until dismiss is
     * called.
     */
    public static void show(Activity activity) {
        dismiss();
        LayoutInflater lf = ResUtil.getInflater(activity);
        View view = lf.inflate(ResUtil.getLayoutID("loading_dialog", activity), null);
        // The content is the view found by this id inside the inflated layout, not the inflated
        // root.
        view = view.findViewById(ResUtil.getID("dialog_loading_view", activity));
        dialog = new Dialog(activity, ResUtil.getStyleID("loadDialog", activity));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The platform requires window features to be requested before setContentView, so this
        // call must come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window == null) {
            dialog.show();
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= 28) {
            // API 28 added display-cutout modes. SHORT_EDGES lets the window extend into cutout
            // areas on the short edges of the screen.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        // Together with the transparent status bar and the flags below, this lets the window cover
        // the whole screen, including the system bar areas. IMMERSIVE_STICKY keeps the bars hidden
        // again after a swipe reveals them briefly.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        dialog.show();
    }

    public static void dismiss() {
        // Does nothing when no dialog has been shown yet or the last one is already closed. The
        // field keeps the old dialog either way.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
