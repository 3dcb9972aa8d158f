/*
 * Inflates account_bind_dialog, formats the account_created_info string into the info text, and
 * wires the confirm button to dismiss and then call the listener. Back is disabled in the
 * constructor, so the confirm button is the exit this class wires.
 */
package com.mivira.sdk.core.own.account.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;

/**
 * Shows the name and password of a newly registered account. Its button dismisses it and calls
 * the listener, which finishes the login; nothing else closes it.
 */
public class AccountBindDialog extends BaseDialog<AccountBindDialog> {

    private final String userName;
    private final String password;
    private final RegisterSuccessListener listener;

    public AccountBindDialog(Activity activity, String userName, String password, RegisterSuccessListener listener) {
        super(activity, false);
        this.userName = userName;
        this.password = password;
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    public View onCreateView() {
        return ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("account_bind_dialog", mContext), null);
    }

    @Override
    public void setUiBeforeShow() {
        View root = getCreateView();
        TextView infoView = root.findViewById(ResUtil.getID("zdzq_account_bind_info_tv", mContext));
        // The format string receives userName as its first argument and password as its second.
        infoView.setText(String.format(ResUtil.getString("account_created_info", mContext), userName, password));
        root.findViewById(ResUtil.getID("zdzq_account_bind_confirm_btn", mContext)).setOnClickListener(v -> {
            dismiss();
            // The listener is called without a null check, so the constructor must get a non-null
            // one.
            listener.onRegisterSuccess();
        });
    }

    public interface RegisterSuccessListener {
        void onRegisterSuccess();
    }
}
