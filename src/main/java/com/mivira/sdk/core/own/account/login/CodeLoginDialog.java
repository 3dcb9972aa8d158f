/*
 * Shows a six-cell verification-code dialog for a phone number and submits the entered code.
 * Depending on which constructor built it, the code either logs the user in through a LoginManager
 * or binds the phone through an AccountBinder. onCreateView finds the views, and setUiBeforeShow
 * wires clicks, the auto-advance watchers and the first 60-second resend countdown. Tapping next
 * runs submitCode, which joins the cells, shows the loading dialog and hands off to
 * verifyWithBinder or verifyWithListener; their callbacks clear the submitting lock and re-enable
 * the button. Going back reopens PhoneLoginDialog, closing posts a cancel event on the bus, and
 * dismiss always stops the countdown.
 */
package com.mivira.sdk.core.own.account.login;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.http.ApiException;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.ActionRequest;
import com.mivira.sdk.core.http.params.ExtraInfoRequest;
import com.mivira.sdk.core.http.params.TypedDataParam;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.core.own.account.bind.AccountBinder;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.view.dialog.BaseDialog;
import com.mivira.sdk.framework.view.dialog.BounceEnter.BounceBottomEnter;
import com.mivira.sdk.framework.view.dialog.ZoomExit.ZoomOutExit;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import org.json.JSONObject;

/**
 * 验证码登录页
 */
public class CodeLoginDialog extends BaseDialog<CodeLoginDialog>
        implements View.OnClickListener {
    /**
     * Length of the resend cooldown: startCountdown multiplies it by 1000 to give 60000 ms for the
     * timer and shows it as the first label value.
     */
    private static final int RESEND_INTERVAL_SECONDS = 60;

    /**
     * showBack and closeAfterBack are only handed back to PhoneLoginDialog when the user goes back.
     */
    private final boolean showBack;
    private final boolean closeAfterBack;
    /**
     * Login-mode target; the bind-mode constructor sets it to null, and a non-null value routes
     * back, cancel and submit through the login path.
     */
    private final LoginManager callback;
    /**
     * Bind-mode target; the login constructor sets it to null. submitCode and sendCancelEvent
     * check it before callback, so it wins when set.
     */
    private final AccountBinder accountBinder;
    private final String phoneNumber;
    private final String areaCode;
    /**
     * Area code and number joined by an underscore, for example 86 and 13812345678 give
     * 86_13812345678; it is the key in both verify requests and the resend request, and the user
     * id in login mode.
     */
    private final String accountKey;
    /**
     * Used only for the ActionRequest in resendCode.
     */
    private final String bizType;

    private RelativeLayout closeLayout;
    private RelativeLayout backLayout;
    private TextView resendView;
    private TextView messageView;
    private Button nextButton;

    /**
     * Filled in onCreateView from ids suffixed 0 to 5; a slot stays null if its view is missing,
     * which submitCode treats as an empty cell.
     */
    private EditText[] codeInputs = new EditText[6];

    /**
     * Held so dismiss and a restarted countdown can cancel the running timer.
     */
    private CountDownTimer resendTimer;
    /**
     * Becomes true only when the countdown ends or a resend fails; onClick ignores resend taps
     * until then.
     */
    private boolean canResend = false;
    /**
     * Set by submitCode and cleared by every verify callback and by the empty-cell check, so
     * onClick drops repeat taps on next while a request is in flight.
     */
    private boolean submitting = false;

    public CodeLoginDialog(Activity context, LoginManager listener, String areaCode, String phoneNumber, String bizType, boolean showBack, boolean closeAfterBack) {
        super(context, false);
        this.callback = listener;
        this.accountBinder = null;
        this.phoneNumber = phoneNumber;
        this.areaCode = areaCode;
        this.accountKey = areaCode + "_" + phoneNumber;
        this.bizType = bizType;
        this.showBack = showBack;
        this.closeAfterBack = closeAfterBack;
    }

    /**
     * Bind-mode constructor: same fields as the login one, except accountBinder is set and
     * callback is null.
     */
    public CodeLoginDialog(Activity context, AccountBinder binder, String areaCode, String phoneNumber, String bizType, boolean showBack, boolean closeAfterBack) {
        super(context, false);
        this.callback = null;
        this.accountBinder = binder;
        this.phoneNumber = phoneNumber;
        this.areaCode = areaCode;
        this.accountKey = areaCode + "_" + phoneNumber;
        this.bizType = bizType;
        this.showBack = showBack;
        this.closeAfterBack = closeAfterBack;
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        int id = v.getId();

        // Closing dismisses first, which also stops the countdown, then posts the cancel event so
        // listeners learn the flow ended.
        if (closeLayout != null && id == closeLayout.getId()) {
            dismiss();
            sendCancelEvent();
            return;
        }

        if (backLayout != null && id == backLayout.getId()) {
            // 返回输入手机页
            dismiss();
            // The replacement dialog needs an Activity; if mContext is not one, or neither target
            // is set, back only dismisses.
            if (mContext instanceof Activity) {
                if (callback != null) {
                    PhoneLoginDialog phone = new PhoneLoginDialog((Activity) mContext, callback, showBack, closeAfterBack);
                    phone.show();
                } else if (accountBinder != null) {
                    // The bind-mode phone dialog takes no closeAfterBack.
                    PhoneLoginDialog phone = new PhoneLoginDialog((Activity) mContext, accountBinder, showBack);
                    phone.show();
                }
            }
            return;
        }

        if (resendView != null && id == resendView.getId()) {
            // A tap before the countdown ends is ignored even if the view still receives it.
            if (canResend) resendCode();
            return;
        }

        // The submitting check stops a second tap from sending a duplicate request before the
        // first returns.
        if (nextButton != null && id == nextButton.getId() && !submitting) {
            submitCode();
        }
    }

    @Override
    public View onCreateView() {
        int layoutId = ResUtil.getLayoutID("code_login_dialog", mContext);
        View root = ResUtil.getInflater(mContext).inflate(layoutId, null);

        int closeId = ResUtil.getID("code_ova_close_rl", mContext);
        int backId = ResUtil.getID("code_ova_back_rl", mContext);
        int resendId = ResUtil.getID("zdzq_code_resend_tv", mContext);
        int msgId = ResUtil.getID("zdzq_code_message_tv", mContext);
        int nextId = ResUtil.getID("zdzq_phone_next_btn", mContext);

        closeLayout = root.findViewById(closeId);
        backLayout = root.findViewById(backId);
        resendView = root.findViewById(resendId);
        messageView = root.findViewById(msgId);
        nextButton = root.findViewById(nextId);

        // bind 6 inputs
        for (int i = 0; i < 6; i++) {
            // The layout must provide ids for indexes 0 to 5; a missing id leaves that slot null.
            int cid = ResUtil.getID("zdzq_code_digit_et_" + i, mContext);
            codeInputs[i] = root.findViewById(cid);
        }

        // The lookahead replaces every character that still has at least four after it, so only
        // the last four stay visible: 13812345678 becomes *******5678, prefixed by the area code
        // with no separator.
        String masked = areaCode + phoneNumber.replaceAll(".(?=.{4})", "*");
        if (messageView != null && !TextUtils.isEmpty(masked)) {
            messageView.setText(String.format(ResUtil.getString("code_sent_format", mContext), masked));
        }
        return root;
    }

    @Override
    public void setUiBeforeShow() {
        setCancelable(true);
        showAnim(new BounceBottomEnter());
        dismissAnim(new ZoomOutExit());

        if (closeLayout != null) closeLayout.setOnClickListener(this);
        if (backLayout != null) backLayout.setOnClickListener(this);
        if (resendView != null) {
            resendView.setOnClickListener(this);
            // Starts disabled; the countdown started below re-enables it when it finishes.
            resendView.setEnabled(false);
        }
        if (nextButton != null) nextButton.setOnClickListener(this);

        // Both calls use the views found in onCreateView, so that must have run first; missing
        // views get no listener and no countdown.
        bindCodeInputWatchers();
        startCountdown();
    }

    /**
     * 每格输入一位后自动跳到下一格
     */
    private void bindCodeInputWatchers() {
        for (int i = 0; i < codeInputs.length; i++) {
            final int idx = i;
            final EditText edit = codeInputs[i];
            if (edit != null) {
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s != null) {
                            String text = s.toString();
                            // Only a single character advances focus. Clearing a cell or pasting
                            // several characters leaves focus where it is, and the last cell,
                            // index 5, has no next cell.
                            if (text.length() == 1) {
                                // 跳下一格
                                int next = idx + 1;
                                if (next < codeInputs.length && codeInputs[next] != null) {
                                    codeInputs[next].requestFocus();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 校验码使用监听器提交
     */
    private void verifyWithListener(String code) {
        // The user object carries accountKey as its id into the request parameter.
        app.user.UserInfo user = new app.user.UserInfo();
        user.setUserId(accountKey);
        try {
            JSONObject jsonObject = new JSONObject();
            // The body holds the account key and the joined code under the server's field names.
            jsonObject.put("u_geb", accountKey);
            jsonObject.put("jry", code);
            TypedDataParam param = new TypedDataParam(ZdzqConstants.TYPE_PHONE, jsonObject, user);
            x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {

                @Override
                public void onSuccess(ZdzqResponse result) {
                    LoadingDialog.dismiss();
                    submitting = false;
                    if (nextButton != null) nextButton.setEnabled(true);
                    // A response whose data cannot be turned into a user keeps the dialog open
                    // with a tip, so the user can submit again.
                    app.user.UserInfo info = app.user.UserInfo.fromAccountJson(result.data);
                    if (info != null) {
                        dismiss();
                        // Dismiss runs before the success callback, so the countdown is already
                        // stopped when the login manager takes over.
                        if (callback != null) callback.onLoginSuccess(result, info);
                    } else {
                        ViewUtils.sdkShowTips(mContext, ResUtil.getString("user_parse_error", mContext));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LoadingDialog.dismiss();
                    submitting = false;
                    if (nextButton != null) nextButton.setEnabled(true);
                    // An ApiException carries a server message to show; any other failure gets the
                    // generic network text.
                    if (ex instanceof ApiException) {
                        ViewUtils.sdkShowTips(mContext, ((ApiException) ex).getErrorMessage());
                    } else {
                        ViewUtils.sdkShowTips(mContext, ResUtil.getString("network_anomaly", mContext));
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // A cancelled request only unlocks the form, with no tip.
                    LoadingDialog.dismiss();
                    submitting = false;
                    if (nextButton != null) nextButton.setEnabled(true);
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * 校验码使用 AccountBinder 提交
     */
    private void verifyWithBinder(String code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("u_geb", accountKey);
            jsonObject.put("jry", code);
            // Unlike the login path, no user object is attached; the request carries only the type
            // and the body.
            final ExtraInfoRequest param = new ExtraInfoRequest(ZdzqConstants.TYPE_PHONE, jsonObject);
            x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {

                @Override
                public void onSuccess(ZdzqResponse result) {
                    AccountBinder binder = accountBinder;
                    if (binder != null) {
                        // The loading dialog, submit lock and dismissal wait for the runnable
                        // passed to onBindSuccess, so the dialog stays up until the binder reports
                        // back.
                        binder.onBindSuccess(ZdzqConstants.TYPE_PHONE, true, () -> {
                            LoadingDialog.dismiss();
                            submitting = false;
                            if (nextButton != null) nextButton.setEnabled(true);
                            dismiss();
                        });
                    } else {
                        LoadingDialog.dismiss();
                        submitting = false;
                        if (nextButton != null) nextButton.setEnabled(true);
                        dismiss();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Same failure handling as the login path: unlock the form and show the server
                    // message or the network text, leaving the dialog open.
                    LoadingDialog.dismiss();
                    submitting = false;
                    if (nextButton != null) nextButton.setEnabled(true);
                    if (ex instanceof ApiException) {
                        ViewUtils.sdkShowTips(mContext, ((ApiException) ex).getErrorMessage());
                    } else {
                        ViewUtils.sdkShowTips(mContext, ResUtil.getString("network_anomaly", mContext));
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    LoadingDialog.dismiss();
                    submitting = false;
                    if (nextButton != null) nextButton.setEnabled(true);
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void dismiss() {
        try {
            // Cancelling first stops further onTick and onFinish calls that would write to
            // resendView after the dialog is gone. Nulling the field lets a later startCountdown
            // create a fresh timer.
            if (resendTimer != null) {
                resendTimer.cancel();
                resendTimer = null;
            }
        } catch (Throwable ignored) {
        }
        super.dismiss();
    }

    /**
     * 重新发送验证码
     */
    private void resendCode() {
        // With no login or bind target there is nowhere the result could go, so nothing is sent.
        if (callback == null && accountBinder == null) return;
        // Disabling the view blocks further taps during the request even though canResend is still
        // true.
        if (resendView != null) resendView.setEnabled(false);
        // bizType chooses the kind of code requested for the same accountKey.
        ActionRequest param = new ActionRequest(bizType, accountKey);
        x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {

            @Override
            public void onSuccess(ZdzqResponse result) {
                if (resendView != null) {
                    ViewUtils.sdkShowTips(mContext, ResUtil.getString("code_resent_ok", mContext));
                }
                // Restarting the countdown sets canResend false again and begins another 60-second
                // wait.
                startCountdown();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof ApiException) {
                    ViewUtils.sdkShowTips(mContext, ((ApiException) ex).getErrorMessage());
                } else {
                    ViewUtils.sdkShowTips(mContext, ResUtil.getString("network_anomaly", mContext));
                }
                // A failed resend allows an immediate retry instead of waiting for a new
                // countdown.
                canResend = true;
                if (resendView != null) resendView.setEnabled(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void sendCancelEvent() {
        // Bind mode takes precedence. Code 103 marks a user cancel, and the event type in login
        // mode depends on the static LoginManager.bindMode.
        if (accountBinder != null) {
            Bus.getDefault().post(event.BindResult.ofBindCode(103, "user cancel."));
        } else if (callback != null) {
            if (!LoginManager.bindMode) {
                Bus.getDefault().post(accountevent.LoginEvent.of(103, "user cancel."));
            } else {
                Bus.getDefault().post(accountevent.BindEvent.of(103, "user cancel."));
            }
        }
    }

    /**
     * 提交校验码
     */
    private void submitCode() {
        // Lock first, so the button is disabled while the cells are read.
        submitting = true;
        if (nextButton != null) nextButton.setEnabled(false);

        // gather code
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codeInputs.length; i++) {
            EditText input = codeInputs[i];
            // Each cell's text is trimmed; a null cell or blank text counts as empty.
            String digit = (input != null && input.getText() != null) ? input.getText().toString().trim() : "";
            // Any empty cell aborts before a request: the lock is released and a tip asks for the
            // full code.
            if (TextUtils.isEmpty(digit)) {
                submitting = false;
                if (nextButton != null) nextButton.setEnabled(true);
                ViewUtils.sdkShowTips(mContext, ResUtil.getString("code_enter_full", mContext));
                return;
            }
            // Cells are joined in index order, so cell 0 becomes the first character of the code.
            sb.append(digit);
        }
        String code = sb.toString();

        // The loading dialog is dismissed by whichever verify callback runs.
        LoadingDialog.show((Activity) mContext);

        // The binder takes precedence here, as it does in sendCancelEvent.
        if (accountBinder != null) {
            verifyWithBinder(code);
        } else {
            verifyWithListener(code);
        }
    }

    private void startCountdown() {
        if (resendView == null) return;
        canResend = false;
        resendView.setEnabled(false);
        resendView.setText(String.format(ResUtil.getString("code_resend_in_fmt", mContext), RESEND_INTERVAL_SECONDS));
        // Cancelling any earlier timer keeps two countdowns from updating the label at once after
        // a resend.
        if (resendTimer != null) resendTimer.cancel();
        resendTimer = new CountDownTimer(RESEND_INTERVAL_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms left displays 59.
                resendView.setText(String.format(ResUtil.getString("code_resend_in_fmt", mContext), (millisUntilFinished / 1000L)));
            }

            @Override
            public void onFinish() {
                // Only here, or after a failed resend, does tapping resend start working.
                canResend = true;
                resendView.setEnabled(true);
                resendView.setText(ResUtil.getString("code_resend", mContext));
            }
        };
        resendTimer.start();
    }
}
