/*
 * Dialog exit that shrinks and fades the view together over 500 ms.
 */
package com.mivira.sdk.framework.view.dialog.ZoomExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.mivira.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * 缩小退出: shrinks to 30% of its size while fading out.
 */
public class ZoomOutExit extends BaseAnimatorSet {
    public ZoomOutExit() {
        this.duration = 500L;
    }

    @Override
    public void setAnimation(View view) {
        // Scaling is about the view's pivot, its centre unless set, so a 200 px wide view ends 60
        // px wide around that point.
        this.animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F),
                ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 0.3F),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 0.3F));
    }
}
