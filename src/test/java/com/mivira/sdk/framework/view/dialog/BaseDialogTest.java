/*
 * Runs BaseDialog under Robolectric with a subclass that records its two hooks. One test checks
 * that the view is created once across show, dismiss and show. It also checks that a click on the
 * view's parent cancels the dialog only when canceled-on-touch-outside is set. The other checks
 * that an animated dismiss keeps the dialog showing until its exit animation ends. A show right
 * after a dismiss must leave the dialog shown, undismissed, and at full alpha and scale. idle()
 * advances the main looper's virtual clock so posted animation steps run.
 */
package com.mivira.sdk.framework.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivira.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.mivira.sdk.framework.view.dialog.ZoomExit.ZoomOutExit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDialogTest {

    /** Builds its view in code and records the order of the two hooks. */
    static class CodeDialog extends BaseDialog<CodeDialog> {
        final StringBuilder calls = new StringBuilder();

        CodeDialog(Context context) {
            super(context, false);
        }

        @Override
        public View onCreateView() {
            calls.append("create;");
            return new TextView(mContext);
        }

        @Override
        public void setUiBeforeShow() {
            // Records whether the created view already exists when this hook runs, so the expected
            // string also pins the order of the two hooks.
            calls.append(getCreateView() == null ? "ui-without-view;" : "ui;");
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void viewIsBuiltOnceAndOutsideTouchFollowsTheFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodeDialog dialog = new CodeDialog(activity);
        dialog.show();
        dialog.dismiss();
        dialog.show();
        idle(100);
        // One create and one ui despite two show() calls: the view is built once and the UI hook
        // runs once.
        assertEquals("create;ui;", dialog.calls.toString());
        assertTrue(dialog.isShowing());

        // The created view's parent is the area around the content, so clicking it acts as a touch
        // outside.
        View outside = (View) dialog.getCreateView().getParent();
        dialog.setCanceledOnTouchOutside(false);
        outside.performClick();
        idle(100);
        assertTrue(dialog.isShowing());
        dialog.setCanceledOnTouchOutside(true);
        outside.performClick();
        idle(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void animatedDismissClosesAtTheEndUnlessShownAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodeDialog dialog = new CodeDialog(activity).showAnim(new FadeEnter()).dismissAnim(new ZoomOutExit()).dimEnabled(true);
        final int[] dismissed = {0};
        dialog.setOnDismissListener(d -> dismissed[0]++);
        dialog.show();
        idle(1000);

        dialog.dismiss();
        // Still showing right after dismiss(); it closes only after the idle that lets the exit
        // animation finish.
        assertTrue(dialog.isShowing());
        idle(1000);
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed[0]);

        // As FloatBallManager does: dismiss, then show at once. The dialog stays shown and visible.
        dialog.show();
        idle(1000);
        dialog.dismiss();
        dialog.show();
        idle(1000);
        assertTrue(dialog.isShowing());
        assertEquals(1, dismissed[0]);
        // Alpha and scale at 1 show that the exit animation's end values were not left on the view
        // by the show that followed.
        assertEquals(1.0F, dialog.getCreateView().getAlpha(), 0.001F);
        assertEquals(1.0F, dialog.getCreateView().getScaleX(), 0.001F);
    }
}
