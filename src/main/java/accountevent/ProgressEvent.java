/*
 * Carries a show or hide signal for the float ball. The constructor is private, so only the three
 * factories set type, and getType returns only 2 or 3. startProgress and ofLogout build identical
 * events.
 */
package accountevent;

/**
 * Tells the float ball to hide while an SDK flow or dialog is running and to show again when it
 * ends. FloatBallManager shows the ball on type 2 and hides it on type 3.
 */
public class ProgressEvent {

    /**
     * The receiver reads these values through getType, so changing them changes what the ball does
     * on each event.
     */
    private static final int TYPE_SHOW = 2;
    private static final int TYPE_HIDE = 3;

    private final int type;

    private ProgressEvent(int type) {
        this.type = type;
    }

    /**
     * A flow starts: the ball is hidden.
     */
    public static ProgressEvent startProgress() {
        return new ProgressEvent(TYPE_HIDE);
    }

    /**
     * A flow ends: the ball is shown again.
     */
    public static ProgressEvent stopProgress() {
        return new ProgressEvent(TYPE_SHOW);
    }

    /**
     * The user logged out: the ball is hidden.
     */
    public static ProgressEvent ofLogout() {
        return new ProgressEvent(TYPE_HIDE);
    }

    public int getType() {
        return type;
    }
}
