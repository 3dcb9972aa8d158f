/*
 * Dialog entrance in which the view rises into place while fading in, over 500 ms.
 */
package com.mivira.sdk.framework.view.dialog.BounceEnter;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.mivira.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * 从底部弹入: rises from 250dp below while fading in, overshoots upwards and settles at 0.
 */
public class BounceBottomEnter extends BaseAnimatorSet {
    public BounceBottomEnter() {
        this.duration = 500L;
    }

    @Override
    public void setAnimation(View view) {
        // Only the start offset scales with density: at density 2.0 the view starts 500 px low,
        // then passes -30, 10 and 0 px at even thirds of the run.
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        // The overshoot keyframes are raw pixels, like ShakeAnimator's.
        this.animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F, 1.0F, 1.0F),
                ObjectAnimator.ofFloat(view, "translationY", 250.0F * displayMetrics.density, -30.0F, 10.0F, 0.0F));
    }
}
