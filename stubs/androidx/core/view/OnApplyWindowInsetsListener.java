package androidx.core.view;

import android.view.View;

/**
 * Stand-in for androidx.core's OnApplyWindowInsetsListener: takes a view's insets and returns
 * those left for its children.
 */
public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
