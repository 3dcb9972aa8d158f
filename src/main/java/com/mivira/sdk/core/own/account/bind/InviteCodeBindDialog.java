/*
 * Collects an invite code and submits it with UserStringParam. The submitting flag and the
 * disabled confirm button keep at most one submission in flight. On success it hands off to
 * AccountBinder.onBindSuccess with TYPE_INVITE_CODE, passing its own dismiss as onComplete. An
 * error or an exception thrown while sending re-enables the button and shows a tip, while
 * cancellation only re-enables it.
 */
package com.mivira.sdk.core.own.account.bind;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.http.ApiException;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.UserStringParam;
import com.mivira.sdk.core.own.view.SDKClearEditText;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.view.dialog.BaseDialog;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

public class InviteCodeBindDialog extends BaseDialog<InviteCodeBindDialog> implements View.OnClickListener {

    /**
     * Final and may be null; onSuccess then just dismisses without any user refresh.
     */
    private final AccountBinder binder;
    private RelativeLayout closeLayout;
    private SDKClearEditText inviteCodeEdit;
    private Button confirmButton;
    /**
     * Guards submitInviteCode; onError, onCancelled, onFinished and the catch block all reset it.
     */
    private boolean submitting = false;

    public InviteCodeBindDialog(Activity context, AccountBinder binder) {
        super(context, false);
        this.binder = binder;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The views come from a lookup by resource name and may be null, so each is checked before
        // its id is compared.
        if (closeLayout != null && v.getId() == closeLayout.getId()) {
            dismiss();
        } else if (confirmButton != null && v.getId() == confirmButton.getId()) {
            submitInviteCode();
        }
    }

    @Override
    public View onCreateView() {
        View view = ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("invite_code_bind_dialog", mContext), null);
        closeLayout = view.findViewById(ResUtil.getID("invite_code_ova_close_rl", mContext));
        inviteCodeEdit = view.findViewById(ResUtil.getID("zdzq_invite_code_et", mContext));
        confirmButton = view.findViewById(ResUtil.getID("zdzq_invite_code_confirm_btn", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        if (closeLayout != null) {
            closeLayout.setOnClickListener(this);
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(this);
        }
    }

    /**
     * The text is trimmed before sending. For example, "  AB12 " is sent as "AB12", while "   "
     * shows the input_invite_code tip and sends nothing.
     */
    private void submitInviteCode() {
        if (submitting || inviteCodeEdit == null) {
            return;
        }
        String inviteCode = inviteCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            ViewUtils.sdkShowTips(mContext,ResUtil.getString("input_invite_code",mContext));
            return;
        }
        // Set before the post, so a second tap returns at the guard even before the button is
        // disabled.
        submitting = true;
        if (confirmButton != null) {
            confirmButton.setEnabled(false);
        }
        try {
            UserStringParam param = new UserStringParam(inviteCode);
            x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {
                @Override
                public void onSuccess(ZdzqResponse response) {
                    // The button stays disabled while the binder's user-info refresh runs, so the
                    // accepted code is not sent again; the refresh always ends by closing the dialog.
                    if (binder != null) {
                        binder.onBindSuccess(ZdzqConstants.TYPE_INVITE_CODE, true, () -> dismiss());
                    } else {
                        dismiss();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Cleared here so the user can fix the code and try again.
                    submitting = false;
                    if (confirmButton != null) {
                        confirmButton.setEnabled(true);
                    }
                    if (ex instanceof ApiException) {
                        ViewUtils.sdkShowTips(mContext,((ApiException) ex).getErrorMessage());
                    } else {
                        ViewUtils.sdkShowTips(mContext,ResUtil.getString("bind_fail",mContext));
                    }
                }

                @Override
                public void onFinished() {
                    // Runs after every outcome, success included; after success the button stays
                    // disabled, so clicks still cannot reach submitInviteCode.
                    submitting = false;
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    submitting = false;
                    if (confirmButton != null) {
                        confirmButton.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building the param or starting the post, not errors
            // reported through the callback.
            submitting = false;
            if (confirmButton != null) {
                confirmButton.setEnabled(true);
            }
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("bind_fail",mContext));
        }
    }
}
