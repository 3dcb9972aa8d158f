/*
 * Implements a floating button that places itself in its own application-panel window and
 * positions itself by changing that window's x/y. `addToWindow` must run before any edge method,
 * `addViewAtSide` or `isOnRightHalf`, because they all read `layoutParams`. Screen size is read
 * once in the constructor, and view size is taken at the first layout. After `startAutoHide`, a
 * two-second timer slides the window half past the nearest side edge and dims it. `resetToEdge`
 * puts it back fully visible without animation. Companion windows can be added beside the button
 * or along the bottom of the screen.
 */
package com.mivira.sdk.core.own.floatwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.mivira.sdk.framework.utils.SizeUtils;

public class DragViewLayout extends FrameLayout {
    public float touchY;
    /**
     * Stay zero until the first layout pass records them; the edge arithmetic uses these values.
     */
    int viewWidth, viewHeight;
    /**
     * Pixel size of the display, read once from display metrics in the constructor.
     */
    int screenWidth, screenHeight;
    /**
     * `updatePosition` places the window at the raw finger position minus the finger's offset
     * inside the view (`touchX`, `touchY`), so the view keeps the same grip point while it moves.
     */
    private float rawX;
    private float rawY;
    private float touchX;

    WindowManager windowManager;

    /**
     * Null until `addToWindow`; every method that moves the window mutates this one object and
     * passes it back to `updateViewLayout`.
     */
    WindowManager.LayoutParams layoutParams;

    /**
     * 拖拽状态
     */
    boolean isDragging = false;

    /**
     * 触摸滑动阈值
     */
    int touchSlop = 0;

    int anchorMode;

    int dockGap;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is recorded only once. Later relayouts do not overwrite it, but a first pass
        // that reports width 0 leaves it open to be recorded on the next pass.
        if (viewWidth == 0) {
            this.viewWidth = getWidth();
            this.viewHeight = getHeight();
        }
    }

    public void addToWindow() {
        // WRAP_CONTENT lets the window take the button's size; the flags keep it from taking focus
        // or blocking touches outside itself, and let it extend past the screen edges.
        layoutParams = new WindowManager.LayoutParams(
                // 宽高自适应
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                // 关键：设置窗口类型
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                // 关键：设置窗口标志，不获取焦点、不拦截窗口外触摸、可超出屏幕边界
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                // 像素格式
                PixelFormat.RGBA_8888
        );

        // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner, which all
        // the edge arithmetic assumes.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        // For example, a screen height of 2400 gives a starting y of 960.
        layoutParams.y = (int) (screenHeight * 0.4); // 关键：向下偏移屏幕高度的 40%

        // 添加到 WindowManager
        windowManager.addView(this, layoutParams);
    }

    /**
     * Runs for 2000 ms in 1000 ms ticks; only `onFinish` acts, calling `hideToEdge`.
     */
    private CountDownTimer autoHideTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // 不需要处理tick事件
        }

        @Override
        public void onFinish() {
            // 倒计时结束，执行隐藏到边缘
            hideToEdge();
        }
    };

    /**
     * 启动自动隐藏定时器
     */
    public void startAutoHide() {
        if (autoHideTimer != null) {
            autoHideTimer.start();
        }
    }

    /**
     * 将视图隐藏到最近的边缘
     */
    private void hideToEdge() {
        // 确定移动到左侧还是右侧（最近的边缘）
        int endX;
        // For example, with width 1080 the centre is 540. For a 150-px view at x 300, the target
        // is -75. At x 700, the target is 1080 - 150 + 75 = 1005, so half the view lies off-screen
        // either way.
        int screenCenter = screenWidth / 2;
        int currentX = layoutParams.x;

        // 创建动画
        ValueAnimator animator;
        // The side is chosen by the window's current x, as isOnRightHalf does.
        if (currentX < screenCenter) {
            // 移动到左边缘（露出一半）
            endX = -viewWidth / 2;
            animator = ValueAnimator.ofInt(currentX, endX);
        } else {
            // 移动到右边缘（露出一半）
            endX = screenWidth - viewWidth + viewWidth / 2;
            animator = ValueAnimator.ofInt(currentX, endX);
        }

        // The slide lasts 200 ms; each frame writes the animated x into `layoutParams` and
        // relayouts the window.
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view may have left the window since the timer started.
                if (!isAttachedToWindow()) {
                    return;
                }
                // `ofInt` yields boxed Integers, so the cast unboxes the current frame's x.
                layoutParams.x = (int) animation.getAnimatedValue();
                windowManager.updateViewLayout(DragViewLayout.this, layoutParams);
            }
        });
        animator.start();

        // 添加透明度变化，表示视图处于隐藏状态
        setAlpha(0.5f);
    }

    /**
     * 将视图吸附到最近的边缘
     */
    private void snapToEdge() {
        // Same side choice as `hideToEdge`, but the targets keep the whole view on-screen: 0 on
        // the left, `screenWidth - viewWidth` on the right.
        int endX;
        int screenCenter = screenWidth / 2;
        int currentX = layoutParams.x;

        // 创建动画
        ValueAnimator animator;
        if (currentX < screenCenter) {
            // 移动到左边缘
            endX = 0;
            animator = ValueAnimator.ofInt(currentX, endX);
        } else {
            // 移动到右边缘
            endX = screenWidth - viewWidth;
            animator = ValueAnimator.ofInt(currentX, endX);
        }

        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Unlike `hideToEdge`, this listener has no attachment check before calling
                // `updateViewLayout`.
                layoutParams.x = (int) animation.getAnimatedValue();
                windowManager.updateViewLayout(DragViewLayout.this, layoutParams);
            }
        });
        animator.start();
    }

    /**
     * 无动画地贴到最近的边缘，并恢复完全不透明
     */
    private void resetToEdge() {
        // Jumps straight to the visible edge position and undoes the 0.5 alpha set by
        // `hideToEdge`.
        int currentX = layoutParams.x;
        if (currentX < screenWidth / 2) {
            layoutParams.x = 0;
        } else {
            layoutParams.x = screenWidth - viewWidth;
        }
        setAlpha(1.0f);
        windowManager.updateViewLayout(this, layoutParams);
    }

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Screen size is taken from display metrics here and is not refreshed anywhere in this
        // class.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The platform's scaled touch slop for this context's display density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 更新悬浮窗位置
     */
    private void updatePosition(boolean isAttach) {
        // 靠边效果
        int endX = (int) (rawX - touchX);
        // For example, rawY 1000 with touchY 40 gives 960, which is then clamped to the range 0 to
        // `screenHeight - viewHeight`.
        int endY = (int) (rawY - touchY);
        if (isAttach) {
            // When attaching, x is replaced by 0 or `screenWidth` depending on which half the
            // window's current x is in, not where the finger is.
            endX = isOnRightHalf() ? screenWidth : 0;
        }
        if (endY < 0) {
            endY = 0;
        }
        if (endY > screenHeight - viewHeight) {
            endY = screenHeight - viewHeight;
        }
        layoutParams.x = endX;
        layoutParams.y = endY;
        // 更新悬浮窗的位置
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 添加视图到左侧或右侧
     */
    public void addViewAtSide(View view) {
        // Uses the same window type and flags as `addToWindow`, so the companion view also neither
        // takes focus nor blocks outside touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888
        );

        // The side follows the floating window's current x, so the companion opens on the same
        // half as the button.
        if (isOnRightHalf()) {
            // 添加到屏幕的右侧
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            // With RIGHT gravity, x is measured inward from the right edge, so the companion sits
            // 55 dp in from that edge; on the left it starts at the edge itself.
            params.x = SizeUtils.dp2px(55);
        } else {
            // 添加到屏幕的左侧
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = SizeUtils.dp2px(0);
        }

        // 设置垂直位置: level with the floating view
        int endY = layoutParams.y;
        // The clamp uses the floating view's height, not the companion's, to keep the y value
        // within the screen.
        if (endY < 0) {
            endY = 0;
        }
        if (endY > screenHeight - viewHeight) {
            endY = screenHeight - viewHeight;
        }
        params.y = endY;

        windowManager.addView(view, params);
    }

    /**
     * 在屏幕底部添加视图
     */
    public void addViewAtBottom(View view) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888
        );

        // Only gravity is set, so x and y stay at their default of 0 and the view sits centred
        // against the bottom edge.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        windowManager.addView(view, params);
    }

    // 移除浮动视图
    public void removeFloatView(View view) {
        // `WindowManager.removeView` throws IllegalArgumentException if the view is not attached
        // to this window manager.
        windowManager.removeView(view);
    }


    /**
     * 是否控件靠屏幕右边放置
     */
    boolean isOnRightHalf() {
        // Decided by the window's current x, as hideToEdge and snapToEdge decide it. Integer
        // halving: with width 1081 the centre is 540 and x 540 counts as the right half.
        return layoutParams.x >= screenWidth / 2;
    }

}
