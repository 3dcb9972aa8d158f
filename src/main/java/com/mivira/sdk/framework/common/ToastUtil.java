/*
 * Shows Android toasts from a caller's context with a given, long or short duration. The class
 * holds no state.
 */
package com.mivira.sdk.framework.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐出提示帮助类
 */
public class ToastUtil {
    private ToastUtil() {
        // Throwing here makes construction fail even when it is attempted by reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void show(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, null, duration);
        toast.setText(text);
        toast.show();
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
