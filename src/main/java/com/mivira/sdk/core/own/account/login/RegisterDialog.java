/*
 * Runs the account registration dialog. It finds its views by resource name, wires their
 * listeners, checks the account and password entries, and posts a registration request whose
 * success is passed on to the login manager. setUiBeforeShow uses the view fields that
 * onCreateView fills in, and it dereferences the checkbox, both eye buttons and the register
 * button without null checks. dismiss clears loginManager, so every path that still needs the
 * manager (back, login tab, register success) reads it before dismissing. Close ends the flow with
 * cancel code 103. The back button and the login tab return to the login flow instead.
 */
package com.mivira.sdk.core.own.account.login;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.mivira.sdk.core.http.ApiException;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.RegisterRequest;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.MessageDialog;
import com.mivira.sdk.core.own.view.SDKClearEditText;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.common.SdkLocaleHelper;
import com.mivira.sdk.framework.utils.SizeUtils;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.view.dialog.BaseDialog;
import com.mivira.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.mivira.sdk.framework.view.dialog.FadeExit.FadeExit;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

/**
 * 注册对话框
 */
public class RegisterDialog extends BaseDialog<RegisterDialog> implements View.OnClickListener {

    /**
     * Supplied by the constructor and set to null by dismiss, so a null value here means this
     * dialog has already been dismissed.
     */
    private LoginManager loginManager;
    private RelativeLayout closeLayout;
    private RelativeLayout backLayout;
    private RelativeLayout containerLayout;

    private LinearLayout agreementBar;
    private CheckBox agreeCheckBox;
    private TextView agreeText;
    private TextView userAgreementTextView;
    private TextView agreeAndText;
    private TextView privacyTextView;

    private SDKClearEditText userInput;
    private SDKClearEditText pwdInput;
    private ImageButton pwdEyeButton;
    private SDKClearEditText repwdInput;
    private ImageButton repwdEyeButton;

    private ImageButton registerButton;
    private ImageButton registerTab;
    private ImageButton loginTab;

    /**
     * True while the matching field shows plain text; each eye button flips its own flag.
     */
    private boolean pwdVisible = false;
    private boolean repwdVisible = false;
    /**
     * Created on the first tap of the login tab and reused on later taps.
     */
    private LoginDialog loginDialog;
    /**
     * Time in milliseconds of the last register tap that passed the one-second debounce.
     */
    private long lastClickTime = 0;
    /**
     * Mirrors the agreement checkbox. It starts true, so the box is shown checked, and
     * submitRegister refuses to send while it is false.
     */
    private boolean agreed = true;

    public RegisterDialog(final Activity context, LoginManager loginManager) {
        super(context, false);
        this.loginManager = loginManager;
    }

    private void setupInsetListener() {
        // Each time the container's insets change, this passes keyboard visibility to adjustForIme
        // and returns the insets unchanged so other handlers still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(containerLayout, (v, insets) -> {
            boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            adjustForIme(imeVisible);
            return insets;
        });
    }

    @Override
    public void onClick(View v) {
        // Matches the tapped view by id. The null checks cover views that the layout did not
        // provide. The register and eye buttons have their own listeners and never reach this
        // method.
        if (userAgreementTextView != null && v.getId() == userAgreementTextView.getId()) {
            openWebPage(SDKData.getUserAgreementUrl());
        } else if (privacyTextView != null && v.getId() == privacyTextView.getId()) {
            openWebPage(SDKData.getPrivacyUrl());
        } else if (loginTab != null && v.getId() == loginTab.getId()) {
            showLoginDialog();
        } else if (backLayout != null && v.getId() == backLayout.getId()) {
            onBackClick();
        } else if (closeLayout != null && v.getId() == closeLayout.getId()) {
            onCloseClick();
        }
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = ResUtil.getInflater(mContext);
        // Every lookup below uses a resource name resolved through ResUtil; a name that is missing
        // from the layout leaves that field null.
        View inflate = inflater.inflate(ResUtil.getLayoutID("account_reg_dialog", mContext), null);
        backLayout = inflate.findViewById(ResUtil.getID("reg_ova_back_rl", mContext));
        closeLayout = inflate.findViewById(ResUtil.getID("reg_ova_close_rl", mContext));
        containerLayout = inflate.findViewById(ResUtil.getID("account_reg_dialog_container", mContext));
        agreementBar = inflate.findViewById(ResUtil.getID("account_reg_agreement_bar", mContext));
        agreeCheckBox = inflate.findViewById(ResUtil.getID("reg_agree_checkbox", mContext));
        agreeText = inflate.findViewById(ResUtil.getID("reg_ova_agree_text", mContext));
        userAgreementTextView = inflate.findViewById(ResUtil.getID("reg_agree_tv_user", mContext));
        agreeAndText = inflate.findViewById(ResUtil.getID("reg_ova_agree_and_tv", mContext));
        privacyTextView = inflate.findViewById(ResUtil.getID("reg_agree_tv_privacy", mContext));
        userInput = inflate.findViewById(ResUtil.getID("reg_user_et", mContext));
        pwdInput = inflate.findViewById(ResUtil.getID("reg_pwd_et", mContext));
        pwdEyeButton = inflate.findViewById(ResUtil.getID("reg_pwd_eyes_ibtn", mContext));
        repwdInput = inflate.findViewById(ResUtil.getID("reg_repwd_et", mContext));
        repwdEyeButton = inflate.findViewById(ResUtil.getID("reg_repwd_eyes_ibtn", mContext));
        registerButton = inflate.findViewById(ResUtil.getID("reg_btn", mContext));
        registerTab = inflate.findViewById(ResUtil.getID("raccount_login_tv", mContext));
        loginTab = inflate.findViewById(ResUtil.getID("raccount_reg_tv", mContext));
        // Backgrounds are applied straight after lookup, before any listener is attached.
        setupViews();
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        // Back presses and outside touches are ignored, so the close button is the only way to end
        // the flow with a cancel event.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Runs before listeners are set and only changes child order; the same view objects stay
        // in the fields.
        reorderAgreementViews();


        if (backLayout != null) {
            backLayout.setOnClickListener(this);
        }
        if (closeLayout != null) {
            closeLayout.setOnClickListener(this);
        }
        if (userAgreementTextView != null) {
            userAgreementTextView.setOnClickListener(this);
        }
        if (privacyTextView != null) {
            privacyTextView.setOnClickListener(this);
        }
        if (loginTab != null) {
            loginTab.setOnClickListener(this);
        }


        // The listener is attached to containerLayout, which adjustForIme later moves.
        setupInsetListener();

        // 默认同意协议
        agreeCheckBox.setChecked(agreed);

        // Keeps agreed in step with the box, so submitRegister reads the current state without
        // touching the view.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });

        // 初始化密码为不可见
        pwdVisible = false;
        // Only the icon is reset here; the field keeps whatever input type the layout gave it
        // until the first tap.
        pwdEyeButton.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));

        pwdEyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pwdVisible) {
                    pwdVisible = false;
                } else {
                    pwdVisible = true;
                }

                // Input type and icon change together, so the icon always matches what the field
                // shows.
                if (!pwdVisible) {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    pwdEyeButton.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));
                } else {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdEyeButton.setImageDrawable(ResUtil.getDrawable("eyes_open", mContext));
                }

                // Moves the cursor back to the end of the text after the input type change; this
                // is skipped when the field is empty.
                if (!TextUtils.isEmpty(pwdInput.getText())) {
                    pwdInput.setSelection(pwdInput.getText().length());
                }
            }
        });

        // 再次输入密码，初始为不可见
        repwdEyeButton.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));

        repwdEyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repwdVisible) {
                    repwdVisible = false;
                } else {
                    repwdVisible = true;
                }

                if (!repwdVisible) {
                    repwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    repwdEyeButton.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));
                } else {
                    repwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    repwdEyeButton.setImageDrawable(ResUtil.getDrawable("eyes_open", mContext));
                }

                if (!TextUtils.isEmpty(repwdInput.getText())) {
                    repwdInput.setSelection(repwdInput.getText().length());
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegister();
            }
        });



    }

    private void setupViews() {
        // Registration tab and background use their pressed or selected drawables here;
        // setBackgroundByName skips null views and names with no drawable.
        setBackgroundByName(registerButton, "btn_reg");
        setBackgroundByName(registerTab, "select_reg_pressed");
        setBackgroundByName(loginTab, "select_login");
        setBackgroundByName(containerLayout, "reg_bg");
        // In an Arabic UI the login tab is given a fixed width of 79dp.
        if (SdkLocaleHelper.isArabicUi() && loginTab != null) {
            ViewGroup.LayoutParams layoutParams = loginTab.getLayoutParams();
            layoutParams.width = SizeUtils.dp2px(79f);
            loginTab.setLayoutParams(layoutParams);
        }
    }

    private void onCloseClick() {
        dismiss();
        // Tells listeners the flow ended with code 103 after the dialog has closed: a login event,
        // or a bind event while switching account.
        if (!LoginManager.bindMode) {
            // Posted after dismiss, when loginManager is already null; the static
            // LoginManager.bindMode flag picks the event type.
            Bus.getDefault().post(accountevent.LoginEvent.of(103, "user cancel."));
        } else {
            Bus.getDefault().post(accountevent.BindEvent.of(103, "user cancel."));
        }
    }

    /**
     * 注册
     */
    private void submitRegister() {
        // 防重
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        // The time is recorded before validation, so a tap that fails a check still blocks taps
        // for one second. For example, taps at 5000 ms and 5600 ms differ by 600, so the second is
        // ignored; a third at 6100 ms is accepted.
        lastClickTime = System.currentTimeMillis();

        // 协议需要同意
        if (!agreed) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("accept_agreement", mContext));
            return;
        }

        // All three values are trimmed, so surrounding spaces are not sent, and a password made
        // only of spaces counts as empty.
        final String account = userInput.getText().toString().trim();
        String password = pwdInput.getText().toString().trim();
        String repassword = repwdInput.getText().toString().trim();

        // 检查输入
        if (TextUtils.isEmpty(account)) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("please_input_account", mContext));
            return;
        }
        // The mismatch check runs before the empty-password check. A password of "abc" with an
        // empty repeat shows the mismatch tip, while two empty fields match each other and then
        // hit the empty tip.
        if (!repassword.equals(password)) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("please_pwd_nomatch", mContext));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("please_input_pwd", mContext));
            return;
        }

        // 注册
        final RegisterRequest requestParams = new RegisterRequest(account, password, 1);

        // Posts the request through the xutils http client. The dialog stays open until a reply
        // arrives, so the user can still close it meanwhile.
        x.http().post(requestParams, new Callback.CommonCallback<ZdzqResponse>() {

            @Override
            public void onSuccess(final ZdzqResponse response) {
                // response.data is parsed as account JSON. A null result shows a parse error tip
                // and leaves the dialog open for another try.
                app.user.UserInfo userInfo = app.user.UserInfo.fromAccountJson(response.data);
                if (userInfo != null) {
                    // Captured before dismiss(), because dismiss() nulls loginManager and the
                    // callback below runs after this dialog is gone. Null when the user closed the
                    // dialog before this reply: that flow already ended with its cancel event.
                    final LoginManager manager = loginManager;
                    if (manager == null) {
                        return;
                    }
                    dismiss();

                    // Login success is reported only when the account dialog calls
                    // onRegisterSuccess, and it passes on the original registration response and
                    // the parsed user.
                    manager.showAccountDialog(userInfo, new AccountBindDialog.RegisterSuccessListener() {
                        @Override
                        public void onRegisterSuccess() {
                            manager.onLoginSuccess(response, userInfo);
                        }
                    });
                } else {
                    ViewUtils.sdkShowTips(mContext, "user data parse error, please try again.");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 注册失败
                if (ex instanceof ApiException) {
                    ViewUtils.sdkShowTips(mContext, ((ApiException) ex).getErrorMessage());
                } else {
                    ViewUtils.sdkShowTips(mContext, "network anomaly");
                }
            }

            // Cancellation and completion need no handling; the outcome is already dealt with in
            // onSuccess and onError.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showLoginDialog() {
        // The login dialog is built with loginManager before dismiss clears it. A reused dialog
        // keeps the manager it was first built with.
        if (loginDialog == null)
            loginDialog = new LoginDialog((Activity) mContext, loginManager);

        // The login dialog is shown before this one is dismissed, so there is no moment with
        // neither dialog on screen.
        loginDialog.showAnim(new FadeEnter()).dismissAnim(new FadeExit()).dimEnabled(true).show();

        dismiss();
    }

    private void setBackgroundByName(View view, String drawableName) {
        if (view == null) {
            return;
        }
        // An id of 0 means no drawable was found, and the view keeps its current background.
        int drawableId = ResUtil.getLocalizedEnArDrawableId(drawableName, mContext);
        if (drawableId != 0) {
            view.setBackgroundResource(drawableId);
        }
    }

    @Override
    public void dismiss() {
        if (containerLayout != null) {
            // Clears any keyboard lift so the container is not left offset.
            containerLayout.setTranslationY(0);
        }
        super.dismiss();
        // Cleared after super.dismiss; a register reply arriving later sees null and skips the
        // hand-off.
        loginManager = null;
    }

    private void onBackClick() {
        // The manager is captured before dismiss clears the field. If the dialog was already
        // dismissed, this only dismisses again.
        final LoginManager manager = loginManager;
        if (manager != null) {
            manager.openLoginDialog();
        }
        dismiss();
    }

    private void reorderAgreementViews() {
        // Runs only in an Arabic UI and only when all six views exist; otherwise the layout order
        // stays as inflated.
        if (agreementBar == null || agreeText == null || agreeCheckBox == null
                || userAgreementTextView == null || privacyTextView == null
                || agreeAndText == null || !SdkLocaleHelper.isArabicUi()) {
            return;
        }

        // All five are removed first so that the fixed indices 0 to 4 yield this order: checkbox,
        // user agreement, "and", privacy, then the agreement text last. Any other children of the
        // bar come after these five.
        agreementBar.removeView(agreeCheckBox);
        agreementBar.removeView(agreeText);
        agreementBar.removeView(userAgreementTextView);
        agreementBar.removeView(agreeAndText);
        agreementBar.removeView(privacyTextView);

        agreementBar.addView(agreeCheckBox, 0);
        agreementBar.addView(userAgreementTextView, 1);
        agreementBar.addView(agreeAndText, 2);
        agreementBar.addView(privacyTextView, 3);
        agreementBar.addView(agreeText, 4);
    }

    private void openWebPage(String url) {
        try {
            // An empty or null url shows a tip instead of opening a page.
            if (TextUtils.isEmpty(url)) {
                ViewUtils.sdkShowTips(mContext, ResUtil.getString("agreement_url_empty_tips", mContext));
                return;
            }
            // Falls back to SdkImpl.getInitActivity when the dialog context is not an Activity; if
            // neither is available, nothing opens.
            Activity hostActivity = mContext instanceof Activity ? (Activity) mContext : SdkImpl.getInitActivity();
            if (hostActivity != null) {
                MessageDialog messageDialog = new MessageDialog(hostActivity, url, null);
                messageDialog.setLockHeaderAndChrome(true);
                messageDialog.showAnim(new FadeEnter())
                        .dismissAnim(new FadeExit())
                        .dimEnabled(true)
                        .show();
            }
        } catch (Throwable e) {
            // Any failure while building or showing the page dialog is printed and swallowed, so
            // tapping a link never crashes the registration dialog.
            e.printStackTrace();
        }
    }

    private void adjustForIme(boolean imeVisible) {
        if (containerLayout == null) {
            return;
        }

        if (imeVisible) {
            // The container is lifted 130dp while the keyboard is visible and put back to zero
            // when it hides.
            int offset = -dipToPx(130f);
            containerLayout.setTranslationY(offset);
        } else {
            containerLayout.setTranslationY(0);
        }
    }

    private int dipToPx(float dipValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds dp times density to the nearest pixel; for example, 130dp at density 2.75 gives
        // 357.5 plus 0.5, which is 358.
        return (int) (dipValue * scale + 0.5f);
    }
}
