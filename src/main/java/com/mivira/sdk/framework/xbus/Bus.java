/*
 * Keeps one Receiver per annotated method of each registered object and hands each posted event to
 * every Receiver whose parameter type accepts it. register and unregister are synchronized and
 * edit a copy-on-write list, while post walks a snapshot of it without locking. A Receiver's
 * active flag lets unregister stop deliveries already queued for the main thread or handed to a
 * new thread.
 */
package com.mivira.sdk.framework.xbus;

import android.os.Handler;
import android.os.Looper;

import com.mivira.sdk.framework.log.LogFactory;
import com.mivira.sdk.framework.log.SDKLog;
import com.mivira.sdk.framework.xbus.annotation.BusReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus. Registered objects receive posted events through their public
 * {@link BusReceiver} methods whose single parameter type accepts the event's class.
 */
public class Bus {

    private static final String TAG = "xbus";
    private static final Bus DEFAULT = new Bus();

    /**
     * Where a receiver runs: Sender = the posting thread, Main = the main thread, Thread = a new
     * background thread.
     */
    public enum EventMode {
        Sender, Main, Thread
    }

    private final List<Receiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SDKLog log = LogFactory.getLog(TAG, false);

    public static Bus getDefault() {
        return DEFAULT;
    }

    /**
     * Logs registrations and posts when true.
     */
    public void setDebug(boolean debug) {
        log = LogFactory.getLog(TAG, debug);
    }

    /**
     * Adds the target's public @BusReceiver methods with one parameter. A target already
     * registered or without receivers changes nothing.
     */
    public synchronized void register(Object target) {
        // Compared by identity, so an equal but distinct object registers separately.
        for (Receiver receiver : receivers) {
            if (receiver.target == target) {
                return;
            }
        }
        // getMethods also lists inherited public methods, so annotated methods of a superclass
        // count; ones with other parameter counts are skipped without notice.
        for (Method method : target.getClass().getMethods()) {
            BusReceiver annotation = method.getAnnotation(BusReceiver.class);
            if (annotation != null && method.getParameterTypes().length == 1) {
                // Lets invoke reach a public method of a class that is not itself public, such as
                // an anonymous class.
                method.setAccessible(true);
                receivers.add(new Receiver(target, method, annotation.mode()));
            }
        }
        log.print("register --> " + target.getClass().getName());
    }

    /**
     * Removes the target's receivers; events already queued for them are dropped. Repeated calls
     * and never-registered targets change nothing.
     */
    public synchronized void unregister(Object target) {
        for (Receiver receiver : receivers) {
            if (receiver.target == target) {
                // Cleared before removal so a delivery already posted or started sees it and skips
                // the call.
                receiver.active = false;
                receivers.remove(receiver);
            }
        }
    }

    /**
     * Delivers the event to every registered receiver whose parameter type is assignable from the
     * event's class, each in its mode.
     */
    public void post(final Object event) {
        // A null event throws NullPointerException here, before any receiver runs.
        log.print("post --> " + event.getClass().getName());
        for (final Receiver receiver : receivers) {
            // Example: a Number parameter gets a posted Integer, an Object parameter gets every
            // event, and an int parameter gets none, as no event's class is primitive.
            if (!receiver.method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                continue;
            }
            switch (receiver.mode) {
                case Main:
                    // On the main thread already, the receiver runs before post returns.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        receiver.invoke(event);
                    } else {
                        mainHandler.post(() -> receiver.invoke(event));
                    }
                    break;
                case Thread:
                    // One new thread per matching receiver and event, with no order between them.
                    new java.lang.Thread(() -> receiver.invoke(event)).start();
                    break;
                default:
                    // Inline: a receiver's exception reaches the caller of post, and the receivers
                    // after it are skipped.
                    receiver.invoke(event);
                    break;
            }
        }
    }

    private static class Receiver {
        final Object target;
        final Method method;
        final EventMode mode;
        volatile boolean active = true;

        Receiver(Object target, Method method, EventMode mode) {
            this.target = target;
            this.method = method;
            this.mode = mode;
        }

        /**
         * Calls the receiver unless it was unregistered meanwhile; its exception is rethrown
         * wrapped in a RuntimeException.
         */
        void invoke(Object event) {
            if (!active) {
                return;
            }
            try {
                method.invoke(target, event);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
            }
        }
    }
}
