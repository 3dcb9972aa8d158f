/*
 * Shows the account login dialog: it pre-fills the first saved account from HistoryManager, offers
 * a drop-down of saved accounts, lets the user toggle password visibility and accept the
 * agreements, and posts the credentials over HTTP. onCreateView finds the views and sets localized
 * backgrounds; setUiBeforeShow then wires listeners and fills fields, so it relies on those views
 * already being found. A login click goes through guardedAction (debounce and agreement check) to
 * performAction and doLogin, whose success path hands the parsed user to LoginManager. dismiss
 * clears loginCallback, so goBack, showRegister and the success handler all read it before
 * dismissing.
 */
package com.mivira.sdk.core.own.account.login;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.user.HistoryManager;
import app.user.UserInfo;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.TypedDataParam;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.core.main.common.MessageDialog;
import com.mivira.sdk.core.own.view.DropDownPopup;
import com.mivira.sdk.core.own.view.SDKClearEditText;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.common.SdkLocaleHelper;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.view.dialog.BaseDialog;
import com.mivira.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.mivira.sdk.framework.view.dialog.FadeExit.FadeExit;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import accountevent.LoginEvent;
import com.mivira.sdk.core.http.ApiException;

import java.util.LinkedList;

/**
 * Account login dialog, supports switching to RegisterDialog.
 */
public class LoginDialog extends BaseDialog<LoginDialog> implements View.OnClickListener {

    /**
     * Set by the constructor and nulled in dismiss; after dismissal, onClick ignores the login
     * button and goBack skips openLoginDialog.
     */
    private LoginManager loginCallback;
    /**
     * Created on the first switch to registration and reused afterwards, keeping the LoginManager
     * it was built with.
     */
    private RegisterDialog registerDialog;

    private RelativeLayout rlBack, rlClose;
    private RelativeLayout rlContainer;
    private LinearLayout agreementBar;
    private CheckBox cbAgree;
    private TextView tvAgreeText;
    private TextView tvUserAgreement;
    private TextView tvAgreeAnd;
    private TextView tvPrivacy;
    private SDKClearEditText etAccount;
    private SDKClearEditText etPassword;
    private ImageButton btnPwdEye;
    private ImageButton btnLogin;
    private ImageButton btnRegister;
    private ImageButton btnLoginTab;
    private ImageButton btnUserExt;

    private View userLine;
    /**
     * Rebuilt on every tap of the history button from the current history list, so removed entries
     * never persist in it.
     */
    private DropDownPopup accountPopup;

    /** 密码是否可见 */
    private boolean passwordVisible = false;
    /** 用户协议：默认同意 */
    private boolean agreeChecked = true;

    /** 防抖动 */
    private long lastClickTime = 0;

    public LoginDialog(Activity activity, LoginManager cb) {
        super(activity, false);
        loginCallback = cb;
    }

    /** 监听 IME insets 变化，弹键盘时上移表单区域 */
    private void setupInsetsListener() {
        // The listener sits on the form container so each insets dispatch can read the keyboard
        // state and move the form.
        ViewCompat.setOnApplyWindowInsetsListener(rlContainer, (v, insets) -> {
            boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            adjustForIme(imeVisible);
            return insets;
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id, and each view is null-checked because its layout lookup
        // may find nothing.
        if (btnLogin != null && v.getId() == btnLogin.getId()) {
            if (loginCallback != null) {
                guardedAction(1);
            }
        }
        else if (rlBack != null && v.getId() == rlBack.getId()) {
            goBack();
        }
        else if (rlClose != null && v.getId() == rlClose.getId()) {
            userCancel();
        }
        else if (tvUserAgreement != null && v.getId() == tvUserAgreement.getId()) {
            openWebPage(SDKData.getUserAgreementUrl());
        }
        else if (tvPrivacy != null && v.getId() == tvPrivacy.getId()) {
            openWebPage(SDKData.getPrivacyUrl());
        }
        else if (btnRegister != null && v.getId() == btnRegister.getId()) {
            showRegister();
        }
    }

    @Override
    public View onCreateView() {
        // Layout and view ids are resolved by resource name at runtime through ResUtil.
        View root = ResUtil.getInflater(mContext).inflate(
                ResUtil.getLayoutID("account_login_dialog", mContext), null);

        rlClose = root.findViewById(ResUtil.getID("account_ova_close_rl", mContext));
        rlBack = root.findViewById(ResUtil.getID("account_ova_back_rl", mContext));
        rlContainer = root.findViewById(ResUtil.getID("account_login_dialog_container", mContext));
        agreementBar = root.findViewById(ResUtil.getID("account_login_agreement_bar", mContext));
        cbAgree = root.findViewById(ResUtil.getID("account_ova_agree_checkbox", mContext));
        tvAgreeText = root.findViewById(ResUtil.getID("account_ova_agree_text", mContext));
        tvUserAgreement = root.findViewById(ResUtil.getID("account_ova_agree_tv_user", mContext));
        tvAgreeAnd = root.findViewById(ResUtil.getID("account_ova_agree_and_tv", mContext));
        tvPrivacy = root.findViewById(ResUtil.getID("account_ova_agree_tv_privacy", mContext));
        etAccount = root.findViewById(ResUtil.getID("account_user_et", mContext));
        etPassword = root.findViewById(ResUtil.getID("account_pwd_et", mContext));
        btnPwdEye = root.findViewById(ResUtil.getID("account_pwd_eyes_ibtn", mContext));
        btnLogin = root.findViewById(ResUtil.getID("account_login_btn", mContext));
        btnRegister = root.findViewById(ResUtil.getID("laccount_reg_tv", mContext));
        btnLoginTab = root.findViewById(ResUtil.getID("laccount_login_tv", mContext));
        btnUserExt = root.findViewById(ResUtil.getID("account_user_ext_ibtn", mContext));
        userLine = root.findViewById(ResUtil.getID("account_user_line", mContext));

        // Backgrounds are applied at inflation so they are in place before setUiBeforeShow runs.
        bindBackgrounds();
        return root;
    }

    @Override
    public void setUiBeforeShow() {
        // With outside touches and back disabled, the close and back controls are the only ways
        // out, and close also posts the cancel event.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Runs before the listeners are attached; it only moves the agreement views inside their
        // bar and changes no listeners.
        reorderAgreementViews();

        if (tvUserAgreement != null) {
            tvUserAgreement.setOnClickListener(this);
        }
        if (tvPrivacy != null) {
            tvPrivacy.setOnClickListener(this);
        }
        if (btnLogin != null) {
            btnLogin.setOnClickListener(this);
        }
        if (btnRegister != null) {
            btnRegister.setOnClickListener(this);
        }
        if (rlBack != null) {
            rlBack.setOnClickListener(this);
        }
        if (rlClose != null) {
            rlClose.setOnClickListener(this);
        }

        // 键盘弹出时上移表单
        setupInsetsListener();

        // The first history entry is used as the default, both user name and password.
        LinkedList<UserInfo> history = HistoryManager.getHistoryList();
        // 填入第一条历史账号
        if (history != null && !history.isEmpty()) {
            etAccount.setText(history.getFirst().getUserName());
            etPassword.setText(history.getFirst().getPassword());
            // The cursor goes to the end of each pre-filled field so typing appends.
            etAccount.setSelection(etAccount.getText().length());
            etPassword.setSelection(etPassword.getText().length());
        }
        // 账号历史下拉
        btnUserExt.setVisibility(View.VISIBLE);
        btnUserExt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( HistoryManager.getHistoryList() != null && !HistoryManager.getHistoryList().isEmpty()) {
                    // The popup takes userLine's measured width so the list lines up with the
                    // account field; it does nothing when history is null or empty.
                    accountPopup  = new DropDownPopup(mContext,userLine.getWidth(), HistoryManager.getHistoryList(),
                            new DropDownPopup.DropDownListener() {
                                @Override
                                public void onItemSelected(UserInfo user) {
                                    etAccount.setText(user.getUserName());
                                    etPassword.setText(user.getPassword());
                                    etAccount.setSelection(etAccount.getText().length());
                                    etPassword.setSelection(etPassword.getText().length());
                                    userLine.setBackgroundColor(Color.parseColor("#CCCCCC"));
                                }
                                @Override
                                public void onDismiss() {
                                    // Fields are cleared only when the list exists and is empty at
                                    // dismissal; a null list leaves them untouched.
                                    if( HistoryManager.getHistoryList() != null && HistoryManager.getHistoryList().isEmpty()) {
                                        etAccount.getText().clear();
                                        etPassword.getText().clear();
                                    }
                                    userLine.setBackgroundColor(Color.parseColor("#CCCCCC"));
                                }
                            });
                    // The underline is hidden while the popup is open, and both onItemSelected and
                    // onDismiss set it back to its normal color.
                    userLine.setBackgroundColor(Color.TRANSPARENT);
                    accountPopup.show(userLine);
                }
            }
        });

        // The checkbox starts from agreeChecked, which defaults to true, so the agreement is
        // accepted unless the user unticks it.
        cbAgree.setChecked(agreeChecked);
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeChecked = isChecked;
            }
        });

        // 密码可见默认隐藏
        passwordVisible = false;
        btnPwdEye.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));
        btnPwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips on every tap, and the input type and icon below follow its new
                // value.
                if (passwordVisible) {
                    passwordVisible = false;
                } else {
                    passwordVisible = true;
                }
                if(!passwordVisible) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    btnPwdEye.setImageDrawable(ResUtil.getDrawable("eyes_close", mContext));
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    btnPwdEye.setImageDrawable(ResUtil.getDrawable("eyes_open", mContext));
                }
                // After the input type changes, the cursor is moved back to the end when the field
                // holds any text.
                if(!TextUtils.isEmpty(etPassword.getText())) {
                    etPassword.setSelection(etPassword.getText().length());
                }
            }
        });
    }

    /** 按本地化（英文/阿拉伯文）资源名设置各控件背景。 */
    private void bindBackgrounds() {
        setBackgroundByName(btnLogin, "btn_login");
        setBackgroundByName(btnRegister, "select_reg");
        setBackgroundByName(btnLoginTab, "select_login_pressed");
        setBackgroundByName(rlContainer, "account_login_bg");
    }

    // 用户关闭：关闭对话框并发送取消事件
    private void userCancel() {
        dismiss();
        // LoginManager.bindMode chooses the event type; both events carry code 103 and the same
        // message.
        if (!LoginManager.bindMode) {
            Bus.getDefault().post(LoginEvent.of(103, "user cancel."));
        } else {
            Bus.getDefault().post(accountevent.BindEvent.of(103, "user cancel."));
        }
    }

    private void doLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty and stops the
        // request with a tip.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("please_input_account", mContext));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("please_input_pwd", mContext));
            return;
        }
        // The loading dialog is dismissed in both onSuccess and onError; onCancelled and
        // onFinished leave it alone.
        LoadingDialog.show((Activity) mContext);
        UserInfo user = new UserInfo();
        user.setUserName(account);
        user.setPassword(password);
        // The request is typed as an account login and carries the UserInfo built from the trimmed
        // input.
        TypedDataParam param = new TypedDataParam(ZdzqConstants.TYPE_ACCOUNT, null,user);
        x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse response) {
                // The callback is copied to a local first, because dismiss below sets
                // loginCallback to null before onLoginSuccess is called.
                LoginManager cb = loginCallback;
                LoadingDialog.dismiss();
                // A null parse result keeps the dialog open with a tip, so the user can submit
                // again.
                UserInfo parsed = UserInfo.fromAccountJson(response.data);
                if (parsed != null) {
                    // 提前关闭当前 dialog; on a parse failure it stays open so the user can retry
                    dismiss();
                    cb.onLoginSuccess(response, parsed);
                } else {
                    ViewUtils.sdkShowTips(mContext, "user data parse error, please try again.");
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialog.dismiss();
                // Server-side failures arrive as ApiException and show their own message; any
                // other throwable shows a generic network tip.
                if (ex instanceof ApiException) {
                    ApiException apiException = (ApiException) ex;
                    ViewUtils.sdkShowTips(mContext, apiException.getErrorMessage());
                } else {
                    ViewUtils.sdkShowTips(mContext, "network anomaly");
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) { }
            @Override
            public void onFinished() { }
        });
    }

    /** 切换为注册对话框 */
    private void showRegister() {
        // The register dialog is created lazily once, using the current loginCallback.
        if (registerDialog == null) {
            registerDialog = new RegisterDialog((Activity) mContext, loginCallback);
        }
        registerDialog.showAnim(new FadeEnter())
                .dismissAnim(new FadeExit())
                .dimEnabled(true)
                .show();
        // dismiss runs only after the register dialog is shown, and the RegisterDialog was already
        // given loginCallback before dismiss clears it.
        dismiss();
    }

    // ===== helper: 按名称解析本地化 drawable 并设置为背景 =====
    private void setBackgroundByName(View view, String name) {
        if (view == null) return;
        // A result of 0 means no matching drawable was found, and the view keeps its current
        // background.
        int id = ResUtil.getLocalizedEnArDrawableId(name, mContext);
        if (id != 0) view.setBackgroundResource(id);
    }

    /**
     * 通知 loginCallback 打开登录入口，再关闭当前弹窗。
     */
    private void goBack() {
        // The callback is used before dismiss, because dismiss clears loginCallback.
        if (loginCallback != null) {
            loginCallback.openLoginDialog();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (rlContainer != null) {
            // The container is reset to its resting position so a later show does not start
            // shifted up by an earlier keyboard.
            rlContainer.setTranslationY(0);
        }
        super.dismiss();
        // Runs after super.dismiss, so every later path that reads loginCallback must handle null.
        loginCallback = null;
    }


    /** 阿拉伯语界面下调整协议栏中各控件的顺序 */
    private void reorderAgreementViews() {
        // The method does nothing if any of the six views is missing, so the bar is never left
        // partly rebuilt.
        if (agreementBar == null || tvAgreeText == null || cbAgree == null
                || tvUserAgreement == null || tvPrivacy == null || tvAgreeAnd == null) {
            return;
        }
        if (!SdkLocaleHelper.isArabicUi()) {
            return;
        }
        // All five views are removed first so that the indexed addView calls below produce an
        // exact order.
        agreementBar.removeView(cbAgree);
        agreementBar.removeView(tvAgreeText);
        agreementBar.removeView(tvUserAgreement);
        agreementBar.removeView(tvAgreeAnd);
        agreementBar.removeView(tvPrivacy);
        // Resulting order from index 0 to 4: checkbox, user agreement link, the "and" text,
        // privacy link, then the agreement prompt text.
        agreementBar.addView(cbAgree, 0);
        agreementBar.addView(tvUserAgreement, 1);
        agreementBar.addView(tvAgreeAnd, 2);
        agreementBar.addView(tvPrivacy, 3);
        agreementBar.addView(tvAgreeText, 4);
    }

    /**
     * 用 MessageDialog 打开协议 URL。
     * URL 来自 {@link SDKData#getUserAgreementUrl()} / {@link SDKData#getPrivacyUrl()}。
     */
    private void openWebPage(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                ViewUtils.sdkShowTips(mContext, ResUtil.getString("agreement_url_empty_tips", mContext));
                return;
            }
            // When mContext is not an Activity, the SDK's init Activity is used; if both are
            // unavailable nothing is shown.
            Activity anchor = (mContext instanceof Activity) ? (Activity) mContext : SdkImpl.getInitActivity();
            if (anchor != null) {
                MessageDialog messageDialog = new MessageDialog(anchor, url, null);
                messageDialog.setLockHeaderAndChrome(true);
                messageDialog
                        .showAnim(new FadeEnter())
                        .dismissAnim(new FadeExit())
                        .dimEnabled(true)
                        .show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // ===== helper: 防抖 + 协议勾选校验 =====
    private void guardedAction(int action) {
        // Timestamps use wall-clock milliseconds, so a click within 1000 ms of the last accepted
        // one is dropped; clicks at 5000 and 5600 give 600 < 1000 and the second is ignored.
        long now = System.currentTimeMillis();
        // A dropped click does not update lastClickTime, so in that example a click at 6100 (1100
        // ms after 5000) goes through.
        if (now - lastClickTime < 1000) return;
        lastClickTime = now;
        // The agreement check comes after the debounce, so even a refused click starts a new
        // one-second window.
        if (!agreeChecked) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("accept_agreement", mContext));
            return;
        }
        performAction(action);
    }

    /** 键盘显示时上移表单容器，隐藏时复位 */
    private void adjustForIme(boolean imeVisible) {
        if (rlContainer == null) return;
        // The shift is a translation, not a layout change, so the views stay where they are in the
        // layout and only their drawing position moves.
        if (imeVisible) {
            //  表单容器上移 120dp
            rlContainer.setTranslationY(-dpToPx(120));
        } else {
            rlContainer.setTranslationY(0);
        }
    }

    private int dpToPx(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; 120 dp at density 2.625
        // gives 315.0 + 0.5 = 315.5, cast to 315.
        return (int) (dp * density + 0.5f);
    }

    private void performAction(int action) {
        // Only action 1 (login) is handled; any other value does nothing.
        switch (action) {
            case 1:
                doLogin();
                break;
        }
    }
}
