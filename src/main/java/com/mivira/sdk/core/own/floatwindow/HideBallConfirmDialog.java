/*
 * Asks before hiding the float ball and reports the user's choice through ConfirmCallback. Confirm
 * and cancel take separate paths, so each close reaches one method.
 */
package com.mivira.sdk.core.own.floatwindow;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;

/**
 * Asks whether to hide the float ball, on the tip dialog layout. Confirm dismisses and calls
 * onConfirm; cancel, close, the back key and an outside touch cancel it, which calls onCancel.
 */
public class HideBallConfirmDialog extends BaseDialog<HideBallConfirmDialog> {

    private final ConfirmCallback callback;

    public HideBallConfirmDialog(Activity activity, final ConfirmCallback callback) {
        super(activity, false);
        this.callback = callback;
        // Set in the constructor so every cancel() call, from either button or elsewhere, reaches
        // onCancel.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
    }

    @Override
    public View onCreateView() {
        // Inflated with no parent, so layout_ attributes on tip_dialog's root are not applied
        // here.
        return ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("tip_dialog", mContext), null);
    }

    @Override
    public void setUiBeforeShow() {
        View root = getCreateView();
        TextView messageView = root.findViewById(ResUtil.getID("zdzq_tip_message_tv", mContext));
        messageView.setText(ResUtil.getString("hide_float_ball_tips", mContext));
        root.findViewById(ResUtil.getID("zdzq_tip_confirm_btn", mContext)).setOnClickListener(v -> {
            // dismiss, not cancel, so the cancel listener stays silent and onCancel never follows
            // onConfirm.
            dismiss();
            callback.onConfirm();
        });
        // Cancelling runs the cancel listener set in the constructor.
        root.findViewById(ResUtil.getID("zdzq_tip_cancel_btn", mContext)).setOnClickListener(v -> cancel());
        root.findViewById(ResUtil.getID("tip_ova_close_rl", mContext)).setOnClickListener(v -> cancel());
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
