package androidx.core.graphics;

/**
 * Stand-in for androidx.core's Insets: the left and right sizes of a platform
 * android.graphics.Insets.
 */
public final class Insets {
    public final int left;
    public final int right;

    private Insets(int left, int right) {
        this.left = left;
        this.right = right;
    }

    public static Insets toCompatInsets(android.graphics.Insets insets) {
        return new Insets(insets.left, insets.right);
    }
}
