/*
 * Dialog entrance that fades the view in over 500 ms.
 */
package com.mivira.sdk.framework.view.dialog.FadeEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.mivira.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * 淡入: alpha from 0 to 1.
 */
public class FadeEnter extends BaseAnimatorSet {
    public FadeEnter() {
        this.duration = 500L;
    }

    @Override
    public void setAnimation(View view) {
        // The single animator gets its 500 ms from the setDuration call in playOn.
        this.animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F));
    }
}
