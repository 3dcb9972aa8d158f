/*
 * Offline notice that can only be shown through the static show, which builds a private instance
 * and shows it at once. setUiBeforeShow fills the tip_dialog texts from resources and wires retry
 * to onSuccess and the cancel and close views to onFailure, each after dismiss. The callback must
 * be non-null, since every button calls it without a check.
 */
package com.mivira.sdk.core.main.netstate;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;

/**
 * Offline notice on the tip dialog layout. Retry dismisses and calls onSuccess; cancel and close
 * dismiss and call onFailure. It cannot be cancelled otherwise, so one of the two always runs.
 */
public class NetworkDialog extends BaseDialog<NetworkDialog> {

    private final NetworkDialogCallback callback;

    private NetworkDialog(Activity activity, NetworkDialogCallback callback) {
        super(activity, false);
        this.callback = callback;
        setCancelable(false);
    }

    public static void show(Activity activity, NetworkDialogCallback callback) {
        // Each call builds a new dialog, so two calls show two notices, each with its own callback
        // run.
        new NetworkDialog(activity, callback).show();
    }

    @Override
    public View onCreateView() {
        return ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("tip_dialog", mContext), null);
    }

    @Override
    public void setUiBeforeShow() {
        View root = getCreateView();
        TextView messageView = root.findViewById(ResUtil.getID("zdzq_tip_message_tv", mContext));
        Button retryButton = root.findViewById(ResUtil.getID("zdzq_tip_confirm_btn", mContext));
        // The retry button is the tip layout's confirm button; only its text and action change
        // here.
        messageView.setText(ResUtil.getString("network_error", mContext));
        retryButton.setText(ResUtil.getString("network_retry", mContext));
        retryButton.setOnClickListener(v -> {
            dismiss();
            callback.onSuccess();
        });
        View.OnClickListener cancelListener = v -> {
            dismiss();
            callback.onFailure();
        };
        // Cancel and close share one listener, so both report onFailure in the same way.
        root.findViewById(ResUtil.getID("zdzq_tip_cancel_btn", mContext)).setOnClickListener(cancelListener);
        root.findViewById(ResUtil.getID("tip_ova_close_rl", mContext)).setOnClickListener(cancelListener);
    }

    public interface NetworkDialogCallback {
        void onSuccess();

        void onFailure();
    }
}
