package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

/**
 * Stand-in for androidx.core's WindowInsetsCompat: wraps a platform WindowInsets and asks it.
 */
public final class WindowInsetsCompat {
    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /**
     * Package-private here, while androidx's toWindowInsetsCompat is public, so only code in this
     * package can wrap insets.
     */
    static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    WindowInsets toWindowInsets() {
        return insets;
    }

    public Insets getInsets(int typeMask) {
        return Insets.toCompatInsets(insets.getInsets(typeMask));
    }

    public boolean isVisible(int typeMask) {
        return insets.isVisible(typeMask);
    }

    /** Inset types, the platform WindowInsets.Type masks. */
    public static final class Type {
        private Type() {
        }

        public static int ime() {
            return WindowInsets.Type.ime();
        }

        public static int displayCutout() {
            return WindowInsets.Type.displayCutout();
        }
    }
}
