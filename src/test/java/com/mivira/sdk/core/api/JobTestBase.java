/*
 * Each test gets a fresh StubServer and a set-up Activity, and calls the ZdzqSdkApi singleton with
 * a Result as the callback. The test then drives the main looper with waitUntil, advance or settle
 * until the answer lands. Result keeps only the last answer plus a count, so a test can check both
 * the outcome and that the callback fired once. loadingShown and loggedEvents read Robolectric's
 * dialog and log shadows.
 */
package com.mivira.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.mivira.sdk.core.api.callback.ZdzqCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Base of the job tests: starts the stand-in server, builds a game Activity and plays the game's
 * part through ZdzqSdkApi. Each test class runs in its own JVM, so the SDK's static state starts
 * fresh for each class (not for each method).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected final ZdzqSdkApi sdk = ZdzqSdkApi.getInstance();
    protected StubServer server;
    protected ActivityController<Activity> game;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        // Only the server is new for each method; the SDK is not reset, which is why login helpers
        // check SdkImpl.isInitialized before calling initSdk.
        server = StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Records the answers a callback gets: code 0 with the data on success, else the fail code
     * and message.
     */
    public static class Result implements ZdzqCallback {
        public Integer code;
        public String data;
        /**
         * Counts every answer, so a value above 1 shows the callback fired twice; code and data
         * hold only the last answer.
         */
        public int calls;

        @Override
        public void onSuccess(String result) {
            code = 0;
            data = result;
            calls++;
        }

        @Override
        public void onFail(int failCode, String msg) {
            code = failCode;
            data = msg;
            calls++;
        }
    }

    /**
     * Runs the main looper, where the SDK's HTTP answers and delayed steps arrive, until the
     * condition holds; fails after 15 seconds.
     */
    protected void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Each round runs 50 ms of looper time, so 300 rounds cover 15 s. The 20 ms real sleep
        // lets HTTP threads, which the looper does not drive, deliver their answers.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    protected Result await(Result result) throws InterruptedException {
        // code stays null until the first onSuccess or onFail, so this waits for any answer,
        // success or failure.
        waitUntil(() -> result.code != null);
        return result;
    }

    /** sdkInit as the game calls it; asserts success. */
    protected void initSdk() throws InterruptedException {
        Result result = await(call(r -> sdk.sdkInit(activity, "test-app-key", r)));
        // The callback's data is used as the assertion message, so a failed init reports the SDK's
        // own text.
        assertEquals(result.data, Integer.valueOf(0), result.code);
    }

    /** Makes a callback, hands it to the call and returns it without waiting. */
    protected Result call(java.util.function.Consumer<Result> apiCall) {
        Result result = new Result();
        apiCall.accept(result);
        return result;
    }

    /** Moves the clock on by this many seconds, running what falls due on the main looper. */
    protected void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Lets the requests already sent reach the server and runs their answers, without moving the
     * clock: after it, a request that has not arrived was not sent.
     */
    protected void settle() throws InterruptedException {
        // A real sleep rather than looper time, so delayed steps do not fall due; idle then runs
        // only what is already queued.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True while a loading dialog of the SDK is showing. */
    protected boolean loadingShown() {
        int view = activity.getResources().getIdentifier("dialog_loading_view", "id", activity.getPackageName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(view) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The names of the events a third-party stand-in logged under its tag (FirebaseAnalytics,
     * AppEventsLogger, AppsFlyer), oldest first.
     */
    protected static List<String> loggedEvents(String tag) {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith("logEvent ")) {
                // Takes the word after "logEvent ", so a message "logEvent purchase x" gives
                // purchase.
                names.add(item.msg.split(" ")[1]);
            }
        }
        return names;
    }
}
