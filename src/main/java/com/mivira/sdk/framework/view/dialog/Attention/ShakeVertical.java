/*
 * Defines a 500 ms vertical shake that BaseAnimatorSet plays on a view.
 */
package com.mivira.sdk.framework.view.dialog.Attention;

import android.animation.ObjectAnimator;
import android.view.View;

import com.mivira.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * 上下抖动: moves up and down by 10dp a few times and ends where it started.
 */
public class ShakeVertical extends BaseAnimatorSet {
    public ShakeVertical() {
        this.duration = 500L;
    }

    @Override
    public void setAnimation(View view) {
        // 10dp in pixels: density 3 gives 30 px.
        float offset = 10.0F * view.getContext().getResources().getDisplayMetrics().density;
        // Seven moves make three full up-and-down swings over the set's duration, and the final 0
        // returns the view to rest.
        this.animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0.0F, -offset, offset, -offset, offset, -offset, offset, 0.0F));
    }
}
