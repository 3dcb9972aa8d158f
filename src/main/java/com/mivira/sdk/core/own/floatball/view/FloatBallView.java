/*
 * Shows a draggable ball inside an Activity's view tree. On release it snaps to the left or right
 * edge, and later it slides half off that edge at half opacity. Touch events drive the flow. A
 * down stops any animation and the idle countdown, brings a hidden ball back and records the start
 * point. A move follows the finger inside the container. An up either reports a click or docks.
 * MoveAnimator glides the ball to the edge on the main looper and then schedules IdleChecker to
 * hide it; idleTimer schedules the same hide after two seconds. Docking, hiding and restoring
 * share currentStatus, and isHidden keeps each hide paired with one restore.
 */
package com.mivira.sdk.core.own.floatball.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivira.sdk.core.own.floatwindow.WindowUtils;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.utils.ScreenUtils;
import com.mivira.sdk.framework.utils.SizeUtils;

import listener.BallClickListener;
import listener.TouchListener;

/**
 * 悬浮球
 */
public class FloatBallView extends FrameLayout {

    /**
     * Docking sides; hideToEdge and restoreFromHidden switch on these. DOCK_INITIAL shares
     * DOCK_NONE's value 0.
     */
    public static final int DOCK_NONE = 0;
    public static final int DOCK_LEFT = 1;
    /**
     * The values are not in side order: right is 3 and top is 2, so compare against these names,
     * never against ordering.
     */
    public static final int DOCK_RIGHT = 3;
    public static final int DOCK_TOP = 2;
    public static final int DOCK_BOTTOM = 4;
    public static final int DOCK_INITIAL = 0;

    /**
     * 当前状态
     */
    private int currentStatus = DOCK_INITIAL;
    /**
     * Set only by hideToEdge and cleared only by restoreFromHidden, so neither shift is applied
     * twice in a row.
     */
    private boolean isHidden = false; /* 是否隐藏 */

    /**
     * The area the ball is clamped and docked within. It is refreshed from the parent or window
     * before each drag, dock and hide.
     */
    private int containerWidth;
    private int containerHeight;
    
    /**
     * isTapGesture compares these on release. Until a move arrives the current point equals the
     * down point, so a down and up with no move counts as a tap.
     */
    private float downRawX, downRawY;
    private float currentRawX, currentRawY;
    
    /**
     * Raw finger point and view position at touch down. moveBall adds the finger travel since
     * moveStartRaw to startX and startY.
     */
    private float moveStartRawX, moveStartRawY;
    private float startX, startY;
    /**
     * Both listeners are optional; every call site checks them for null.
     */
    private TouchListener ballTouchListener;
    private BallClickListener ballClickListener;
    private Activity activity;
    /**
     * The red dot is looked up only in the two-argument constructor. Its alignment code assumes
     * RelativeLayout.LayoutParams.
     */
    private View redView;

    /**
     * Both run on the main looper. release nulls them after stopping their handlers.
     */
    private MoveAnimator moveAnimator;
    private IdleChecker hideTask;
    /**
     * Runs once for 2000 ms. Ticks are ignored; only onFinish matters, and it asks hideTask to
     * hide the ball. It is started by startIdleTimer and cancelled on every touch down.
     */
    private CountDownTimer idleTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (hideTask != null) {
                hideTask.schedule();
            }
        }
    };

    /**
     * Delegates to the two-argument constructor, which inflates float_ball_view into this frame.
     */
    public FloatBallView(Activity context) {
        this(context, null);
    }

    /**
     * Inflates the ball layout as this frame's child and finds the red dot inside it.
     */
    public FloatBallView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor has already set activity, so the red_view lookup below
        // has a context.
        View view = View.inflate(context, ResUtil.getLayoutID("float_ball_view", context), this);
        redView = view.findViewById(ResUtil.getID("red_view", activity));
    }

    /**
     * Sets up the animator, the hide task and clickability, but inflates nothing, so redView stays
     * unset on this path alone.
     */
    public FloatBallView(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;
        init();
    }
    
    /**
     * No parent exists yet at construction, so the size read here comes from the activity's
     * window.
     */
    private void init() {
        moveAnimator = new MoveAnimator();
        hideTask = new IdleChecker();
        setClickable(true);
        updateContainerSize();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        // Only plain down, move and up are handled. Cancel and extra-pointer actions fall to
        // default and leave the ball where it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 更新容器大小
                updateContainerSize();
                // Stops a running dock animation so it does not fight the drag.
                moveAnimator.cancel();
                // Down and current start equal, so a release with no move in between passes
                // isTapGesture.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                currentRawX = downRawX;
                currentRawY = downRawY;
                // Any touch brings a half-hidden ball back in and restores full opacity.
                restoreFromHidden();
                // The start position is captured after the restore and before any move, because
                // moveBall offsets from it.
                recordTouchStart(event);
                // The countdown is stopped so the ball cannot hide mid-drag. It runs again only
                // when startIdleTimer is called.
                idleTimer.cancel();
                if (ballTouchListener != null) {
                    ballTouchListener.onTouchDown(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Kept so the release can tell a tap from a drag.
                currentRawX = event.getRawX();
                currentRawY = event.getRawY();
                this.moveBall(event);
                if (ballTouchListener != null) {
                    ballTouchListener.onTouchMove(event);
                }
                break;

            // A release within touch slop counts as a tap and reports a click. It neither docks
            // nor calls onTouchUp.
            case MotionEvent.ACTION_UP:
                // For example, with a slop of 24 px, a finger that drifted 10 px right and 5 px
                // down is still a tap.
                if (this.isTapGesture()) {
                    this.notifyBallClick();
                } else {
                    this.dockToNearestEdge();
                    if (ballTouchListener != null) {
                        ballTouchListener.onTouchUp(event);
                    }
                }
                break;

            default:
                break;
        }
        // Consumed, so the move and up events of this touch come here too.
        return true;
    }

    /**
     * Compares the down point with the last move point. Both axes must stay within the system
     * touch slop.
     */
    private boolean isTapGesture() {
        int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        return Math.abs(downRawX - currentRawX) <= touchSlop && Math.abs(downRawY - currentRawY) <= touchSlop;
    }

    /**
     * Hides at once when the view is measured. Otherwise it retries once on the next message-queue
     * pass and gives up if the view is still unsized or detached.
     */
    private void hideOnceLaidOut() {
        if (getWidth() > 0 && getHeight() > 0) {
            hideToEdge();
            return;
        }

        // The same check runs once more after the queued work ahead of it, which usually includes
        // the first layout.
        post(() -> {
            if (!isAttachedToWindow()) {
                return;
            }
            if (getWidth() > 0 && getHeight() > 0) {
                hideToEdge();
            }
        });
    }
    
    /* 更新容器大小 */
    private void updateContainerSize() {
        // Prefers the parent's size. Falls back to the window size when there is no ViewGroup
        // parent or it has no size yet. After release activity is null, so the last known size is
        // kept.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) parent;
            int width = vp.getWidth();
            int height = vp.getHeight();
            if (width > 0 && height > 0) {
                containerWidth = width;
                containerHeight = height;
                return;
            }
        }
        if (this.activity != null) {
            containerWidth = WindowUtils.getWindowWidth(this.activity);
            containerHeight = WindowUtils.getWindowHeight(this.activity);
        }
    }

    /* 贴靠最近的边缘 */
    private void dockToNearestEdge() {
        // 更新容器大小
        updateContainerSize();
        /* 获取移动后的坐标 */
        float dropX = getX();
        float dropY = getY();

        // Only the horizontal distances decide the side, so the ball always docks left or right
        // and keeps its y.
        float toLeft = dropX;
        // Example: container 1080, ball 150 at x=300 gives toLeft 300 and toRight 630, so it docks
        // left. A tie goes to the right.
        float toRight = containerWidth - dropX - getWidth();

        // This is the x at which the ball's right edge meets the container's, e.g. 1080 - 150 =
        // 930.
        int rightDockX = containerWidth - getWidth();

        // The cast requires the red dot's parent in float_ball_view to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redView.getLayoutParams();
        // Both rules are cleared first so the red dot never carries both alignments.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 移除右对齐的规则
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT); // 移除左对齐的规则
        // Both orientations take the same path.
        if (ScreenUtils.isPortrait()) {
            // 竖
            if (toLeft < toRight) {
                // The animation starts from the current x. The target y is the drop y, so only x
                // travels.
                moveAnimator.startMove(0, dropY);
                // The red dot sits on the side away from the docked edge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 右对齐
                redView.setLayoutParams(layoutParams);
                // The status is set before the ball arrives, so a hide triggered later already
                // knows the side.
                currentStatus = DOCK_LEFT;
            } else {
                moveAnimator.startMove(rightDockX, dropY);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // 左对齐
                redView.setLayoutParams(layoutParams);
                currentStatus = DOCK_RIGHT;
            }
        } else {
            // 横
            if (toLeft < toRight) {
                moveAnimator.startMove(0, dropY);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 右对齐
                redView.setLayoutParams(layoutParams);
                currentStatus = DOCK_LEFT;
            } else {
                moveAnimator.startMove(rightDockX, dropY);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // 左对齐
                redView.setLayoutParams(layoutParams);
                currentStatus = DOCK_RIGHT;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the parent can lay out before its size is read.
        post(this::updateContainerSize);
    }
    
    /**
     * Runs on each layout pass of this view; the parent has its own bounds by then, so its size is
     * current.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateContainerSize();
    }
    
    /* 自动贴边 */
    public void dock() {
        dockToNearestEdge();
    }

    /* 设置显示与隐藏小红点 */
    public void setRedViewVisible(boolean isVisible) {
        if (isVisible) {
            redView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden dot takes no space in its layout.
            redView.setVisibility(View.GONE);
        }
    }

    /* 设置状态 */
    public void setCurrentStatus(int currentStatus) {
        // Any status other than DOCK_LEFT puts the red dot on the left.
        this.currentStatus = currentStatus;
        
        // 处理小红点位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 移除右对齐的规则
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT); // 移除左对齐的规则
        // Same pairing as docking: a ball docked left shows the dot on its right side, away from
        // the edge.
        if (currentStatus == DOCK_LEFT) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 右对齐
            redView.setLayoutParams(layoutParams);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // 左对齐
            redView.setLayoutParams(layoutParams);
        }
    }
    
    /* 获取状态 */
    public int getCurrentStatus() {
        return currentStatus;
    }
    
    /* 释放 */
    public void release() {
        // After this, startIdleTimer does nothing.
        if (moveAnimator != null) {
            moveAnimator.release();
            moveAnimator = null;
        }
        if (hideTask != null) {
            // Drops any queued hide so it cannot run after release.
            hideTask.cancel();
            hideTask = null;
        }
        this.activity = null;
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    /* 开始闲置计时，结束后隐藏到边缘 */
    public void startIdleTimer() {
        if (idleTimer != null) {
            idleTimer.start();
        }
    }
    
    /* 
     * 回调：接口赋值
     */
    public void setBallClickListener(BallClickListener listener) {
        this.ballClickListener = listener;
    }
    
    /**
     * Gets down and move for every touch. It gets up only for releases that were not taps.
     */
    public void setBallTouchListener(TouchListener listener) {
        this.ballTouchListener = listener;
    }
    
    /**
     * Runs on the main looper and hides only while attached and not already hidden.
     */
    private class IdleChecker implements Runnable {
        /**
         * Posting, rather than hiding inline, defers the hide to the main thread after whatever is
         * already queued.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Several calls can queue several runs. Once the first one hides the ball, the rest stop
         * at the isHidden check.
         */
        void schedule() {
            handler.post(this);
        }

        private void cancel() {
            if (handler != null) {
                handler.removeCallbacks(this);
                handler = null;
            }
        }

        @Override
        public void run() {
            if (!isAttachedToWindow()) {
                return;
            }
            if (isHidden) {
                return;
            }
            hideOnceLaidOut();
        }
    }

    // ==================== 移动动画 =====================
    private class MoveAnimator implements Runnable {
        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        /**
         * Wall-clock time in ms when the current glide began; run derives progress from it.
         */
        private long startingTime;

        /**
         * Each call restarts the one-second timeline from now toward the new target. run keeps
         * reposting itself until it finishes.
         */
        void startMove(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // If the view was detached, the chain ends here, and no hide is scheduled.
            if (!isAttachedToWindow()) {
                return;
            }

            // progress climbs from 0 to 1 over 1000 ms, and each frame covers that fraction of the
            // remaining gap, so the last frame lands exactly on target. For example, at x=300
            // heading to 0 at 500 ms, the step is -150.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 1000f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            translateBy(deltaX, deltaY);
            if (progress < 1) {
                // Reposted with no delay, so frames run as fast as the main queue turns, not in
                // step with display frames.
                handler.post(this);
                return;
            }
            // Hiding is scheduled right after the dock animation ends, independent of idleTimer.
            FloatBallView.this.hideTask.schedule();
        }

        /**
         * Drops the queued frame. The ball stays where it is, and since run never completes, no
         * hide is scheduled.
         */
        private void cancel() {
            handler.removeCallbacks(this);
        }

        /**
         * Like cancel, but also drops the handler for good.
         */
        private void release() {
            if (handler != null) {
                handler.removeCallbacks(this);
                handler = null;
            }
        }
    }

    // ==================== 工具方法 =====================
    private void translateBy(float deltaX, float deltaY) {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }

    /* 
     * 隐藏到边缘
     */
    private void hideToEdge() {
        // 更新容器大小
        updateContainerSize();
        // 中间值
        int halfHeight = getHeight() / 2;
        // Integer halves: a 151 px ball shifts by 75.
        int halfWidth = getWidth() / 2;
        int rightDockX = containerWidth - getWidth();
        switch (currentStatus) {
            // Top and bottom come only from setCurrentStatus, since docking sets left or right
            // only.
            case DOCK_BOTTOM:
                translateBy(0, halfHeight);
                break;
            case DOCK_TOP:
                translateBy(0, -halfHeight);
                break;
            case DOCK_RIGHT:
                // Leaves half the ball past the right edge: with container 1080 and width 150, x
                // becomes 930 + 75 = 1005.
                setX(rightDockX + halfWidth);
                // y is set to itself, so only x changes here.
                setY(getY());
                break;
            case DOCK_LEFT:
                // Example: width 150 puts x at -75, half past the left edge.
                setX(-halfWidth);
                setY(getY());
                break;
            // Any other status, DOCK_NONE included, hides to the left like DOCK_LEFT.
            default:
                setX(-halfWidth);
                setY(getY());
                break;
        }


        // Stays at half opacity until a touch down calls restoreFromHidden.
        setAlpha(0.5f);
        isHidden = true;
    }
    
    /* 移动球 */
    private void moveBall(MotionEvent event) {
        // The new position is the start position plus the raw finger travel, clamped so the ball
        // stays inside the container.
        float newX = startX + event.getRawX() - moveStartRawX;
        if (newX <= 0) {
            newX = 0;
        }
        // Example: container 1080 and ball 150 cap x at 930. If the container were narrower than
        // the ball, this second clamp wins and x goes negative.
        if (newX > containerWidth - getWidth()) {
            newX = containerWidth - getWidth();
        }
        setX(newX);

        float newY = startY + event.getRawY() - moveStartRawY;
        if (newY <= 0) {
            newY = 0;
        }
        // The bottom limit is the container height minus the ball height minus SizeUtils.dp2px(0).
        if (newY > containerHeight - getHeight() - SizeUtils.dp2px(0)) {
            newY = containerHeight - getHeight() - SizeUtils.dp2px(0);
        }
        setY(newY);
    }
    
    /* 还原隐藏 */
    private void restoreFromHidden() {
        if (!isHidden) {
            return;
        }
        // Sizes are read again here. If the ball resized while hidden, the shift back differs from
        // the hide shift.
        final int halfHeight = getHeight() / 2;
        final int halfWidth = getWidth() / 2;
        /* 
         * 全部还原
         */
        switch (currentStatus) {
            case DOCK_BOTTOM:
                translateBy(0, -halfHeight);
                break;
            case DOCK_TOP:
                translateBy(0, halfHeight);
                break;
            case DOCK_RIGHT:
                // Hide set x to rightDockX + halfWidth, so this lands back on the dock: 1005 - 75
                // = 930.
                translateBy(-halfWidth, 0);
                break;
            // Any other status was hidden to the left like DOCK_LEFT.
            case DOCK_LEFT:
            default:
                translateBy(halfWidth, 0);
                break;
        }
        setAlpha(1f);
        isHidden = false;
    }

    /* 记录每次移动前的位置 */
    private void recordTouchStart(MotionEvent event) {
        startX = getX();
        startY = getY();
        moveStartRawX = event.getRawX();
        moveStartRawY = event.getRawY();
    }

    /* 触发点击回调 */
    private void notifyBallClick() {
        // No click is reported while the ball is hidden.
        if (isHidden) {
            return;
        }
        // ACTION_DOWN restores the ball before the up, so a tap on a hidden ball still reports a
        // click.
        if (ballClickListener != null) {
            ballClickListener.onComplete();
        }
    }
}
