/*
 * Checks Bus delivery. Events posted from a background thread reach @BusReceiver methods in Main
 * mode on the main looper, and a receiver for a supertype also gets subtypes. Unrelated events and
 * unannotated methods get nothing. Unregistering twice, or unregistering an object never
 * registered, does not throw.
 */
package com.mivira.sdk.framework.xbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mivira.sdk.framework.xbus.annotation.BusReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusTest {

    public static class BaseEvent {
    }

    public static class SubEvent extends BaseEvent {
    }

    public static class Receiver {
        final List<String> got = new ArrayList<>();

        @BusReceiver(mode = Bus.EventMode.Main)
        public void onBase(BaseEvent event) {
            got.add("base:" + event.getClass().getSimpleName() + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @BusReceiver(mode = Bus.EventMode.Main)
        public void onSub(SubEvent event) {
            got.add("sub");
        }

        public void notAReceiver(SubEvent event) {
            got.add("unannotated");
        }
    }

    @Test
    public void deliversByTypeOnMainAndSurvivesRepeatedOrForeignUnregister() throws Exception {
        Bus bus = Bus.getDefault();
        Receiver receiver = new Receiver();
        bus.register(receiver);
        // An object with no receiver methods can be registered as well.
        bus.register(new Object());

        Thread sender = new Thread(() -> {
            bus.post(new SubEvent());
            bus.post(new BaseEvent());
            bus.post("unrelated");
        });
        sender.start();
        sender.join();
        // Main-mode calls are queued on the main looper, so idle() runs them after the sender
        // thread has finished.
        shadowOf(Looper.getMainLooper()).idle();
        // The receivers of one object are called in no fixed order.
        List<String> got = new ArrayList<>(receiver.got);
        Collections.sort(got);
        // SubEvent reaches onBase and onSub, BaseEvent only onBase, and the String nothing: three
        // calls, all on the main thread.
        assertEquals(List.of("base:BaseEvent:true", "base:SubEvent:true", "sub"), got);

        bus.unregister(receiver);
        bus.unregister(receiver);
        bus.unregister(new Receiver());
        bus.post(new SubEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // Still three: the SubEvent posted after unregister reached no receiver.
        assertEquals(3, receiver.got.size());
    }
}
