/*
 * Gives SDK dialogs a shared full-screen window and animated show and dismiss on top of Dialog.
 * The first show triggers onCreate, which takes the subclass view from onCreateView, centres it in
 * a root that catches taps, and sets up the window before setUiBeforeShow. show and dismiss
 * coordinate through mPendingDismiss: dismiss records the animation it starts and closes the
 * window only if that record still holds when the animation ends, while show clears it. Cancel
 * settings are kept in fields because the root's listener, not Dialog, handles outside taps.
 */
package com.mivira.sdk.framework.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mivira.sdk.framework.view.dialog.animation.BaseAnimatorSet;

/**
 * Base of the SDK dialogs. The view from onCreateView is centred in a transparent full-screen
 * window without a title, dimming what is behind it when dimEnabled (the default). onCreateView
 * runs once, on the first show, and setUiBeforeShow runs right after it; the show animation starts
 * once setUiBeforeShow has returned. With a dismiss animation, dismiss plays it first and closes
 * the window when it ends; show during that time keeps the dialog open.
 *
 * @param <T> the subclass, returned by the chained setters
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    /**
     * The context as passed to the constructor, e.g. the Activity.
     */
    protected Context mContext;
    /**
     * Null until onCreate runs on the first show; show and dismiss check it before animating.
     */
    private View mCreateView;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    /**
     * The dismiss animation being played; null when no animated dismiss is pending.
     */
    private BaseAnimatorSet mPendingDismiss;
    /**
     * Read only in onCreate, so it is applied once.
     */
    private boolean mDimEnabled = true;
    /**
     * mCancelable and mCanceledOnTouchOutside mirror Dialog's own flags so the root's tap listener
     * can read them; they change only through the overrides below.
     */
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;

    /**
     * @param isPopupStyle accepted for the callers, which all pass false; it changes nothing
     */
    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        mContext = context;
    }

    /**
     * Builds the dialog's view. Called once, before setUiBeforeShow.
     */
    public abstract View onCreateView();

    /**
     * Sets up the created view (texts, listeners, cancel flags). Called once, after onCreateView.
     */
    public abstract void setUiBeforeShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCreateView = onCreateView();
        // The created view takes every touch inside it, so a tap that reaches the root was
        // outside the dialog. The window fills the screen, so Dialog cannot see such taps itself.
        mCreateView.setClickable(true);
        FrameLayout root = new FrameLayout(getContext());
        // WRAP_CONTENT with CENTER gravity keeps the view at its own size in the middle of the
        // full-screen root.
        root.addView(mCreateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after setCancelable(false), an outside tap does nothing, even though
                // mCanceledOnTouchOutside is still true.
                if (mCancelable && mCanceledOnTouchOutside) {
                    cancel();
                }
            }
        });
        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The full-screen layout is what lets the root receive taps outside the created view.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mDimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Runs last, so the subclass works on a fully built window and can change the cancel flags
        // before the first show completes.
        setUiBeforeShow();
    }

    /**
     * Returns the view built by onCreateView, or null before the first show.
     */
    public View getCreateView() {
        return mCreateView;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    /**
     * Whether the window dims what is behind it. Takes effect on the first show.
     */
    @SuppressWarnings("unchecked")
    public T dimEnabled(boolean isDimEnabled) {
        mDimEnabled = isDimEnabled;
        return (T) this;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        mCancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Like Dialog, cancelling on an outside touch makes the dialog cancelable.
        super.setCanceledOnTouchOutside(cancel);
        if (cancel) {
            mCancelable = true;
        }
        mCanceledOnTouchOutside = cancel;
    }

    /**
     * Shows the dialog and plays the show animation, unless it was already shown. A pending
     * animated dismiss is dropped, so the dialog stays shown.
     */
    @Override
    public void show() {
        // Computed before the pending dismiss is cleared: during a dismiss animation isShowing is
        // true but this is false, so the view is reset and the show animation replays.
        boolean alreadyShown = isShowing() && mPendingDismiss == null;
        if (mPendingDismiss != null) {
            BaseAnimatorSet pending = mPendingDismiss;
            // Cleared before cancel, so if cancelling ends the animation and its end listener
            // runs, the identity check there fails and the window stays open.
            mPendingDismiss = null;
            pending.cancel();
        }
        super.show();
        // On the first show, onCreate has just run inside super.show, so mCreateView is already
        // set here.
        if (!alreadyShown && mCreateView != null) {
            // Undo what a dismiss animation left behind (faded, shrunk or moved).
            mCreateView.setAlpha(1.0F);
            mCreateView.setScaleX(1.0F);
            mCreateView.setScaleY(1.0F);
            mCreateView.setTranslationX(0.0F);
            mCreateView.setTranslationY(0.0F);
            if (mShowAnim != null) {
                mShowAnim.playOn(mCreateView, null);
            }
        }
    }

    /**
     * Closes the dialog. With a dismiss animation and a shown dialog, the window closes when the
     * animation ends.
     */
    @Override
    public void dismiss() {
        // With no animation, no view yet or a hidden dialog, the window closes at once.
        if (mDismissAnim == null || mCreateView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        // A repeated dismiss during the animation is ignored; the running animation will close the
        // window.
        if (mPendingDismiss != null) {
            return;
        }
        if (mShowAnim != null) {
            // Stopped so that two animations do not drive the same view properties at once.
            mShowAnim.cancel();
        }
        // Captured locally so the listener compares against the animation it started, even if
        // dismissAnim later sets another one.
        final BaseAnimatorSet anim = mDismissAnim;
        mPendingDismiss = anim;
        anim.playOn(mCreateView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A show in the meantime cleared mPendingDismiss, and the dialog stays shown.
                if (mPendingDismiss == anim) {
                    mPendingDismiss = null;
                    // Calls Dialog's dismiss directly; this override would see a showing dialog
                    // with an animation and start the animation again.
                    BaseDialog.super.dismiss();
                }
            }
        });
    }
}
