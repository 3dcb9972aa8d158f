/*
 * Gives the own-account login tests helpers that drive the SDK's dialogs the way a player would.
 * Each view is addressed by its resource id name, which is resolved at run time against the
 * activity's package. shown waits until the latest dialog is showing and holds the named view. The
 * other helpers then read, type into or click views of a dialog. guestThenChooser chains init, a
 * first login, logout and a second login, so the chooser is on screen when a test starts.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Steps of the own-account login tests: the SDK's dialogs are found and pressed by their view
 * id names, as a player would.
 */
abstract class OwnLoginTestBase extends JobTestBase {

    /** Waits for the latest dialog to be showing with this view, and returns it. */
    protected Dialog shown(String id) throws InterruptedException {
        int res = id(id);
        // All three conditions are checked on each pass, since the latest dialog may still be
        // hidden or may be an earlier one without this view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(res) != null);
        return ShadowDialog.getLatestDialog();
    }

    protected View view(Dialog dialog, String id) {
        return dialog.findViewById(id(id));
    }

    /**
     * press, type and text use the found view directly, so a name that is not in the dialog ends
     * the test with an exception.
     */
    protected void press(Dialog dialog, String id) {
        view(dialog, id).performClick();
    }

    protected void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /** Waits for this toast text. */
    protected void toast(String message) throws InterruptedException {
        waitUntil(() -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected String string(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /**
     * Init, the fresh install's automatic guest login, logout, then sdkLogin again: returns its
     * callback with the provider chooser showing.
     */
    protected Result guestThenChooser() throws InterruptedException {
        initSdk();
        // The first login must finish with code 0 before logout; the second login is not awaited,
        // so the test can work the chooser before reading its callback.
        assertEquals(Integer.valueOf(0), await(call(r -> sdk.sdkLogin(activity, r))).code);
        sdk.sdkLogout(activity);
        Result result = call(r -> sdk.sdkLogin(activity, r));
        shown("gust_bt");
        return result;
    }

    /**
     * getIdentifier returns 0 when no id has this name.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
