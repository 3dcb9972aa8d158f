/*
 * Dialog exit that fades the view out over 500 ms.
 */
package com.mivira.sdk.framework.view.dialog.FadeExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.mivira.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * 淡出: alpha from 1 to 0.
 */
public class FadeExit extends BaseAnimatorSet {
    public FadeExit() {
        this.duration = 500L;
    }

    @Override
    public void setAnimation(View view) {
        // Alpha ends at 0 without changing visibility, so the view still takes its layout space.
        this.animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F));
    }
}
