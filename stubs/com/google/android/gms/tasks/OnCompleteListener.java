package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' OnCompleteListener: called with a task once it is complete.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
