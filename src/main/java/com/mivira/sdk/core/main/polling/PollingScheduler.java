/*
 * Posts a single tick Runnable to a main-looper Handler, guarded by running, with the delay from
 * the latest withInterval or withIntervalNow call. start clears any queued tick before posting, so
 * repeated starts never stack ticks. Set the interval and listener before start.
 */
package com.mivira.sdk.core.main.polling;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one tick per schedule on the main looper: start schedules the first tick, and the listener
 * asks for the next one with scheduleNext once its work is done. Pause and stop drop the pending
 * tick, and a scheduleNext arriving after them schedules nothing.
 */
public class PollingScheduler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int intervalMillis;
    /**
     * Set by withIntervalNow: the first tick after start runs at once.
     */
    private boolean tickNow;
    private boolean running = false;
    private PollingListener listener;

    /**
     * The same Runnable is posted every time, which lets removeCallbacks drop exactly the pending
     * tick; the running check also keeps a tick from reaching the listener after pause.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running && listener != null) {
                listener.onTick(PollingScheduler.this);
            }
        }
    };

    public PollingScheduler withInterval(int intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.tickNow = false;
        return this;
    }

    public PollingScheduler withIntervalNow(int intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.tickNow = true;
        return this;
    }

    public PollingScheduler setListener(PollingListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        running = true;
        handler.removeCallbacks(tick);
        // Example: withInterval(5000) waits 5000 ms for the first tick; withIntervalNow(5000)
        // ticks at once, and each scheduleNext then waits 5000 ms.
        handler.postDelayed(tick, tickNow ? 0 : intervalMillis);
    }

    public void scheduleNext() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, intervalMillis);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Same as pause: a later start sets the interval and listener afresh.
     */
    public void stop() {
        pause();
    }

    public interface PollingListener {
        void onTick(PollingScheduler scheduler);
    }
}
