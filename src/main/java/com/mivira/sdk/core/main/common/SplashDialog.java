/*
 * Builds a BaseDialog from the splash_dialog layout, stretches its root to fill the window before
 * show, and reports each dismissal to the listener given at construction.
 */
package com.mivira.sdk.core.main.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;

/**
 * Full-screen splash shown while init runs. Every dismissal, the back key's included, calls the
 * listener.
 */
public class SplashDialog extends BaseDialog<SplashDialog> {

    private final DismissListener dismissListener;

    public SplashDialog(Activity activity, DismissListener dismissListener) {
        super(activity, false);
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss, so the listener sees the splash already closed; each further
        // dismiss call runs the listener again.
        dismissListener.onDismiss();
    }

    @Override
    public View onCreateView() {
        return ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("splash_dialog", mContext), null);
    }

    @Override
    public void setUiBeforeShow() {
        // The splash fills the window instead of sitting centred at its own size.
        ViewGroup.LayoutParams params = getCreateView().getLayoutParams();
        // The root's existing layout params are edited in place, so the root must already have
        // params when setUiBeforeShow runs.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
