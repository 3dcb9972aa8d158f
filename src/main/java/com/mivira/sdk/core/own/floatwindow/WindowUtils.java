/*
 * Window measurements for an Activity. Width and height come from the decor view's visible display
 * frame. The left and right safe insets merge androidx compat cutout insets with the platform
 * DisplayCutout on API 28 and later, taking the larger value.
 */
package com.mivira.sdk.core.own.floatwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WindowUtils {

    /**
     * Returns the visible frame, which excludes system bars and any visible keyboard. activity
     * must be non-null here.
     */
    public static int getWindowWidth(Activity activity) {
        // 创建Rect对象存储可视区域
        Rect rect = new Rect();
        // 获取Window的DecorView并获取其可视区域
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 计算或获取宽度
        return rect.width();
    }

    /**
     * Uses the same frame as getWindowWidth, so the height shrinks while a keyboard is shown.
     */
    public static int getWindowHeight(Activity activity) {
        // 创建Rect对象存储可视区域
        Rect rect = new Rect();
        // 获取Window的DecorView并获取其可视区域
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    // 右侧安全距离
    public static int getSafeInsetRight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        View decorView = activity.getWindow().getDecorView();
        int cutoutRight = 0;
        // The compat insets are null until the decor view is attached, which leaves 0.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
        if (insets != null) {
            // 使用 WindowInsetsCompat 获取 displayCutout 的 insets
            cutoutRight = Math.max(0, insets.getInsets(WindowInsetsCompat.Type.displayCutout()).right);
        }

        // On API 28+ the platform cutout value is also checked, and the larger of the two wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    // Example: compat gives 0 and the platform gives 88, so 88 is returned.
                    return Math.max(cutoutRight, displayCutout.getSafeInsetRight());
                }
            }
        }
        // Below API 28, or with no platform cutout, the compat value alone is returned.
        return cutoutRight;
    }

    // 左侧安全距离
    public static int getSafeInsetLeft(Activity activity) {
        // A null activity returns 0 instead of throwing, unlike the size methods above.
        if (activity == null) {
            return 0;
        }
        View decorView = activity.getWindow().getDecorView();
        int cutoutLeft = 0;
        // 使用 WindowInsetsCompat 获取 displayCutout 的 insets
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
        if (insets != null) {
            cutoutLeft = Math.max(0, insets.getInsets(WindowInsetsCompat.Type.displayCutout()).left);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    // Mirrors the right side: the larger of the compat and platform left insets.
                    return Math.max(cutoutLeft, displayCutout.getSafeInsetLeft());
                }
            }
        }
        return cutoutLeft;
    }
}
