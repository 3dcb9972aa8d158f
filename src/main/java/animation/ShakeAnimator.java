/*
 * Slides a view in from the left with an overshoot by animating translationX, with the inherited
 * duration set to 500.
 */
package animation;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.mivira.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * 从左侧滑入并弹跳
 */

public class ShakeAnimator extends BaseAnimatorSet {
    public ShakeAnimator() {
        this.duration = 500L;
    }

    @Override
    public void setAnimation(View view) {
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        // Only the first keyframe scales with density: at density 2 the view starts at -500 px,
        // then passes 30 px and -10 px before resting at 0.
        this.animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationX", -250.0F * displayMetrics.density, 30.0F, -10.0F, 0.0F));
    }
}
