/*
 * Moves a view left by one full screen width by animating translationX from 0 to the negative
 * screen width, with the inherited duration set to 500.
 */
package animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.mivira.sdk.framework.utils.ScreenUtils;
import com.mivira.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * 向左滑出屏幕
 */

public class SlideOutLeftAnimator extends BaseAnimatorSet {
    public SlideOutLeftAnimator() {
        this.duration = 500L;
    }
    @Override
    public void setAnimation(View view) {
        this.animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationX", 0.0F, -ScreenUtils.getScreenWidth()));
    }
}
