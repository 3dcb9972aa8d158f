/*
 * Shows the provider chooser that AccountBinder opens for "bind_all" or an unknown type. A click
 * on the Facebook or Google row records currentBindType and calls the binder's matching login, and
 * a click on the close area dismisses the dialog. A click on the Twitter row matches no branch and
 * does nothing. dismiss drops the binder, so a click handled after dismissal starts no login.
 */
package com.mivira.sdk.core.own.account.bind;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;

public class BindDialog extends BaseDialog<BindDialog> implements View.OnClickListener {
    private LinearLayout facebookLayout;
    private LinearLayout twitterLayout;
    private LinearLayout googleLayout;
    private RelativeLayout closeLayout;
    private AccountBinder binder;

    public BindDialog(Activity context, AccountBinder binder) {
        super(context, false);
        this.binder = binder;
    }

    /**
     * Clearing binder is what the null checks in onClick rely on.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        binder = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == facebookLayout.getId()) {
            if (binder != null) {
                AccountBinder.currentBindType = "bind_facebook";
                binder.loginFacebook();
            }
        } else if (v.getId() == googleLayout.getId()) {
            if (binder != null) {
                AccountBinder.currentBindType = "bind_googlePlay";
                binder.loginGoogle();
            }
        } else if (v.getId() == closeLayout.getId()) {
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        // Finds the views by resource name through ResUtil; setUiBeforeShow dereferences these
        // fields without null checks, so they must be set first.
        View view = ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("bind_dialog", mContext), null);
        facebookLayout = view.findViewById(ResUtil.getID("fb_ll", mContext));
        twitterLayout = view.findViewById(ResUtil.getID("twitter_ll", mContext));
        googleLayout = view.findViewById(ResUtil.getID("google_ll", mContext));
        closeLayout = view.findViewById(ResUtil.getID("close_rl", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // The back key can cancel the dialog, but a touch outside cannot; the cancel listener does
        // nothing.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }
}
