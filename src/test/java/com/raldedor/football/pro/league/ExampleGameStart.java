/*
 * Starts StubServer, builds ExampleGameActivity through Robolectric (whose setup runs onCreate and
 * so the init call), and drives the main looper until a final result appears, then closes the
 * activity and stops the server.
 */
package com.raldedor.football.pro.league;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The start command (mvn -B test -Dtest=ExampleGameStart): runs the example game against the
 * stand-in server until init and then login have answered, printing each result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            ActivityController<ExampleGameActivity> game =
                    Robolectric.buildActivity(ExampleGameActivity.class).setup();
            // until the login result or the init failure
            for (int i = 0; i < 300 && (game.get().lastResult == null
                    || game.get().lastResult.startsWith("init onSuccess")); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            game.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}
