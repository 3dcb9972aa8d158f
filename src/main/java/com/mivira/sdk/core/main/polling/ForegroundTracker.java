/*
 * Counts activities between onActivityStarted and onActivityStopped on one process-wide instance,
 * which is created and registered on the first get. A count moving from 0 to 1 tells every
 * listener the app came forward, and a stop that leaves the count at 0 tells them it went back.
 * Listeners stay for the life of the instance, since this class has no way to remove them.
 */
package com.mivira.sdk.core.main.polling;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide watcher of started activities. Listeners hear when the first activity starts and
 * when the last one stops.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Registered once per process; later get calls return it without registering again.
     */
    private static ForegroundTracker instance;

    private final List<Listener> listeners = new ArrayList<>();
    private int startedCount = 0;

    /**
     * The first call registers the tracker on the activity's Application.
     */
    public static synchronized ForegroundTracker get(Activity activity) {
        if (instance == null) {
            instance = new ForegroundTracker();
            activity.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * A listener already added is not added again, so a repeated init gets one call per change.
     */
    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: two activities start and the count goes 1 then 2; only the first start
        // notifies.
        startedCount++;
        if (startedCount == 1) {
            // A copy is iterated, so a listener may add listeners during the callback without
            // breaking the loop.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity started before the tracker was registered was never counted; its stop still
        // means the app went to the background.
        if (startedCount > 0) {
            startedCount--;
        }
        // This also fires on every stop that finds the count already at 0, so listeners may hear
        // background more than once in a row.
        if (startedCount == 0) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
