/*
 * Helpers locate views by resource id name: find() and text() search the game window and
 * inDialog() the newest dialog. loginAndOpen() must run first so the user center views exist.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Base of the user center tests: logs a new player in (the automatic guest login of a fresh
 * install), opens the user center and finds its views by id name.
 */
public abstract class UserCenterTestBase extends JobTestBase {

    /**
     * Resources.getIdentifier returns 0 for a name it does not know.
     */
    protected int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** A view of the game window (ball, half overlay) by id name, or null. */
    protected View find(String name) {
        // Dialogs have their own windows, so their views are not found here; inDialog covers them.
        return activity.getWindow().getDecorView().findViewById(id(name));
    }

    protected String text(String name) {
        // Throws NullPointerException when the view is missing, so a wait must check find() first,
        // as loginAndOpen does.
        return ((TextView) find(name)).getText().toString();
    }

    /** A view of the dialog shown last, by id name. */
    protected View inDialog(String name) {
        // The latest dialog may already be dismissed, so callers read it right after the tap that
        // opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id(name));
    }

    /** Runs the main looper for a while, so that views get laid out. */
    protected void idle() {
        // Runs the main-looper tasks that fall due within 100 ms of virtual time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Init, the first login (guest) and openUserCenter, waiting for the server's data. */
    protected void loginAndOpen() throws InterruptedException {
        initSdk();
        Result login = await(call(r -> sdk.sdkLogin(activity, r)));
        assertEquals(login.data, Integer.valueOf(0), login.code);
        Result open = await(call(r -> sdk.openUserCenter(activity, r)));
        assertEquals(open.data, Integer.valueOf(0), open.code);
        // Waits for the username view and for a name starting with "g", the guest's, which appears
        // only once the server's data has arrived.
        waitUntil(() -> find("zdzq_uc_username") != null && text("zdzq_uc_username").startsWith("g"));
    }

    /** Taps a bind row's action and waits until it reads Bound. */
    protected void bindAndWait(String action) throws InterruptedException {
        // The wait reads the row's text, so the row must stay in the game window until it reads
        // Bound.
        find(action).performClick();
        waitUntil(() -> "Bound".equals(text(action)));
    }
}
