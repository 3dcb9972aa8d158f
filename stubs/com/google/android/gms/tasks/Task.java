package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' Task: the result of an asynchronous call. The stand-in tasks are made
 * complete (see {@link Tasks}); each listener added is called later on the main looper, however
 * late it is added.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws when the task failed, wrapping its exception. */
    public TResult getResult() {
        if (exception != null) {
            // This stub throws a plain RuntimeException, where Play services throws
            // RuntimeExecutionException, its subclass wrapping the cause.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
