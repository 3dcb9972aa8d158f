/*
 * Base of the dialog animations; playOn and cancel share the animatorSet field, which each play
 * replaces.
 */
package com.mivira.sdk.framework.view.dialog.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * One dialog animation. Subclasses set duration in their constructor and add their animators to
 * animatorSet in setAnimation. Each play builds a fresh AnimatorSet, so an instance can be played
 * again.
 */
public abstract class BaseAnimatorSet {
    protected long duration = 500L;
    protected AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setAnimation(View view);

    /**
     * Starts the animation on view. listener, when not null, is told when it ends or is
     * cancelled.
     */
    public void playOn(View view, Animator.AnimatorListener listener) {
        // Replaced before setAnimation so the subclass adds to an empty set; a play still running
        // keeps going, and cancel then reaches only this new set.
        animatorSet = new AnimatorSet();
        setAnimation(view);
        // Set after setAnimation so it overrides each child animator's own duration.
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * Stops the running play. Its listener still gets onAnimationEnd.
     */
    public void cancel() {
        animatorSet.cancel();
    }
}
