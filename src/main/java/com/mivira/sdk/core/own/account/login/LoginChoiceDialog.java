/*
 * Login chooser built on BaseDialog: onCreateView inflates login_dialog and caches its views, and
 * setUiBeforeShow resets to the quick-login page, reorders the agreement bar for Arabic and routes
 * every clickable view to onClick. onClick dispatches on view id; the social and guest buttons
 * pass through handleLoginClick, which debounces and checks the agreement box before
 * onLoginTypeSelected and dispatchLoginAction call the LoginManager. The phone and account entries
 * dismiss this dialog and hand the manager to another dialog, while the agreement links open a
 * MessageDialog on top. dismiss nulls the callback, which onClick checks.
 */
package com.mivira.sdk.core.own.account.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.MessageDialog;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.common.SdkLocaleHelper;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.view.dialog.BaseDialog;
import com.mivira.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.mivira.sdk.framework.view.dialog.FadeExit.FadeExit;
import com.mivira.sdk.framework.xbus.Bus;

public class LoginChoiceDialog extends BaseDialog<LoginChoiceDialog> implements View.OnClickListener {
    private LinearLayout loginLayout;
    private LinearLayout moreLoginLayout;
    /**
     * Shown only on the account page; clicking it returns to the quick-login page.
     */
    private RelativeLayout backLayout;
    private RelativeLayout closeLayout;
    private TextView titleText;
    /**
     * Non-null from construction until dismiss; onClick treats null as closed.
     */
    private LoginManager callback;
    private ImageView facebookIcon;
    private ImageView googleIcon;
    private ImageView phoneIcon;
    private ImageView snapchatIcon;
    private ImageView tiktokIcon;
    private ImageView whatsIcon;
    private ImageView accountIcon;
    private Button guestButton;
    private Button moreButton;
    /**
     * Parent of the five agreement views that applyArabicLayout reorders.
     */
    private LinearLayout agreementBar;
    private TextView agreeText;
    private CheckBox agreeCheckBox;
    private TextView userAgreementText;
    private TextView privacyText;
    private TextView agreeAndText;
    /**
     * Defaults to agreed; setUiBeforeShow copies this value onto the checkbox on every show.
     */
    private boolean agreeChecked = true;
    // 防止重复点击
    private long lastClickTime = 0;

    /**
     * Created lazily by openMoreLogin.
     */
    private LoginDialog accountLoginDialog;

    /**
     * Cancelable and touch-outside are turned off in setUiBeforeShow on every show, not here.
     */
    public LoginChoiceDialog(Activity activity, LoginManager callback) {
        super(activity, false);
        this.callback = callback;
    }

    /**
     * Missing icon views are skipped inside setLocalizedIcon, so each call tolerates a layout
     * without that entry.
     */
    private void setIcons() {
        setLocalizedIcon(googleIcon, "login_btn_google");
        setLocalizedIcon(facebookIcon, "login_btn_facebook");
        setLocalizedIcon(phoneIcon, "login_btn_phone");
        setLocalizedIcon(snapchatIcon, "login_btn_snapchat");
        setLocalizedIcon(tiktokIcon, "login_btn_tiktok");
        setLocalizedIcon(whatsIcon, "login_btn_whats");
        setLocalizedIcon(accountIcon, "login_btn_account");
    }

    // 4 游客, 5 Google, 7 Facebook, 9 Snapchat, 10 TikTok, 12 WhatsApp
    private void onLoginTypeSelected(int loginType) {
        // Login type 4 calls the guest login directly. 5, 7, 9, 10 and 12 go through
        // dispatchLoginAction, and any other value does nothing.
        if (loginType == ZdzqConstants.TYPE_VISITOR) {
            // Example: handleLoginClick(TYPE_FB) arrives here, fails the visitor and Google tests,
            // matches TYPE_FB and reaches loginFacebook through the switch.
            callback.loginAsGuest();
        } else if (loginType == ZdzqConstants.TYPE_GOOGLE) {
            // Each branch passes its own constant on, so a new type needs a branch here and a case
            // in dispatchLoginAction.
            dispatchLoginAction(ZdzqConstants.TYPE_GOOGLE);
        } else if (loginType == ZdzqConstants.TYPE_FB) {
            dispatchLoginAction(ZdzqConstants.TYPE_FB);
        } else if (loginType == ZdzqConstants.TYPE_WHATSAPP) {
            dispatchLoginAction(ZdzqConstants.TYPE_WHATSAPP);
        } else if (loginType == ZdzqConstants.TYPE_SNAPCHAT) {
            dispatchLoginAction(ZdzqConstants.TYPE_SNAPCHAT);
        } else if (loginType == ZdzqConstants.TYPE_TIKTOK) {
            dispatchLoginAction(ZdzqConstants.TYPE_TIKTOK);
        }
    }

    /**
     * 分发登录按钮行为
     */
    private void dispatchLoginAction(int loginType) {
        // Types without a case, the visitor type included, fall to default and call nothing.
        switch (loginType) {
            case ZdzqConstants.TYPE_FB:
                callback.loginFacebook();
                break;
            case ZdzqConstants.TYPE_GOOGLE:
                callback.loginGoogle();
                break;
            case ZdzqConstants.TYPE_SNAPCHAT:
                callback.loginSnapchat();
                break;
            case ZdzqConstants.TYPE_TIKTOK:
                callback.loginTiktok();
                break;
            case ZdzqConstants.TYPE_WHATSAPP:
                callback.loginWhatsapp();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the callback makes onClick ignore every later click, so any step that still
        // needs the callback must read it before calling dismiss().
        callback = null;
    }

    /**
     * A null view is skipped, so optional icons may be absent from the layout.
     */
    private void setLocalizedIcon(ImageView imageView, String baseName) {
        if (imageView == null) {
            return;
        }
        int resourceId = ResUtil.getLocalizedEnArDrawableId(baseName, mContext);
        // A zero id means no drawable was found, so the icon set in the layout stays.
        if (resourceId != 0) {
            imageView.setImageResource(resourceId);
        }
    }

    @Override
    public View onCreateView() {
        // Views are looked up once here and reused on every later show; ids not found leave their
        // field null, and later code checks for null on all but facebookIcon, googleIcon,
        // agreeCheckBox, backLayout and guestButton.
        View inflate = ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("login_dialog", mContext), null);
        loginLayout = inflate.findViewById(ResUtil.getID("login_ll", mContext));
        moreLoginLayout = inflate.findViewById(ResUtil.getID("more_login_ll", mContext));
        guestButton = inflate.findViewById(ResUtil.getID("gust_bt", mContext));
        moreButton = inflate.findViewById(ResUtil.getID("tn_ova_more_ll", mContext));
        backLayout = inflate.findViewById(ResUtil.getID("tn_ova_back_rl", mContext));
        closeLayout = inflate.findViewById(ResUtil.getID("tn_ova_close_rl", mContext));
        titleText = inflate.findViewById(ResUtil.getID("zdzq_login_title_tv", mContext));
        facebookIcon = inflate.findViewById(ResUtil.getID("tn_ova_fb_ll", mContext));
        googleIcon = inflate.findViewById(ResUtil.getID("tn_ova_google_ll", mContext));
        phoneIcon = inflate.findViewById(ResUtil.getID("tn_ova_phone_ll", mContext));
        snapchatIcon = inflate.findViewById(ResUtil.getID("tn_ova_snapchat_ll", mContext));
        tiktokIcon = inflate.findViewById(ResUtil.getID("tn_ova_tiktok_ll", mContext));
        whatsIcon = inflate.findViewById(ResUtil.getID("tn_ova_whats_ll", mContext));
        accountIcon = inflate.findViewById(ResUtil.getID("tn_ova_account_ll", mContext));
        agreementBar = inflate.findViewById(ResUtil.getID("login_agreement_bar", mContext));
        userAgreementText = inflate.findViewById(ResUtil.getID("tn_ova_agree_tv_user", mContext));
        privacyText = inflate.findViewById(ResUtil.getID("tn_ova_agree_tv", mContext));
        agreeCheckBox = inflate.findViewById(ResUtil.getID("tn_ova_agree_checkbox", mContext));
        agreeText = inflate.findViewById(ResUtil.getID("tn_ova_agree_text", mContext));
        agreeAndText = inflate.findViewById(ResUtil.getID("tn_ova_agree_and_tv", mContext));
        setIcons();
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        // Also runs in onCreateView; running it here again refreshes the icons on each show.
        setIcons();
        // Set on every show, overriding anything a caller set before show: back and outside
        // touches never close this dialog, so close is the cancel path.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Only moves views between positions, so listeners set before or after it stay attached.
        applyArabicLayout();
        // A reshow always starts on the quick-login page, whichever page was open at dismiss.
        if (backLayout != null) {
            backLayout.setVisibility(View.GONE);
        }
        if (loginLayout != null) {
            loginLayout.setVisibility(View.VISIBLE);
        }
        if (moreLoginLayout != null) {
            moreLoginLayout.setVisibility(View.GONE);
        }
        // facebookIcon, googleIcon, agreeCheckBox and backLayout are used without null checks, so
        // login_dialog must contain them.
        facebookIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        if (phoneIcon != null) {
            phoneIcon.setOnClickListener(this);
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(this);
        }
        if (snapchatIcon != null) {
            snapchatIcon.setOnClickListener(this);
        }
        if (tiktokIcon != null) {
            tiktokIcon.setOnClickListener(this);
        }
        if (whatsIcon != null) {
            whatsIcon.setOnClickListener(this);
        }
        if (accountIcon != null) {
            accountIcon.setOnClickListener(this);
        }
        if (closeLayout != null) {
            closeLayout.setOnClickListener(this);
        }
        // The two agreement texts act as links; onClick sends each to openAgreementPage with its
        // own URL.
        if (userAgreementText != null) {
            userAgreementText.setOnClickListener(this);
        }
        if (privacyText != null) {
            privacyText.setOnClickListener(this);
        }
        if (guestButton != null) {
            guestButton.setOnClickListener(this);
        }
        // 设置复选框状态
        agreeCheckBox.setChecked(agreeChecked);
        // Keeps agreeChecked in step with the box, so the state survives later shows of this
        // dialog.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only this listener writes agreeChecked after construction.
                agreeChecked = isChecked;
            }
        });
        // Back returns from the account list to the quick-login view.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuickLogin();
            }
        });
    }

    /**
     * Inverse of showAccountLogin: title, main list, account list and back button switch together
     * so only one page shows.
     */
    private void showQuickLogin() {
        if (titleText != null) {
            titleText.setText(ResUtil.getString("login_quick", mContext));
        }
        if (loginLayout != null) {
            loginLayout.setVisibility(View.VISIBLE);
        }

        if (moreLoginLayout != null) {
            moreLoginLayout.setVisibility(View.GONE);
        }
        if (backLayout != null) {
            backLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Entered from the more button; the back button it reveals leads back through showQuickLogin.
     */
    private void showAccountLogin() {
        if (titleText != null) {
            titleText.setText(ResUtil.getString("select_account_login_title", mContext));
        }
        if (loginLayout != null) {
            loginLayout.setVisibility(View.GONE);
        }

        if (moreLoginLayout != null) {
            moreLoginLayout.setVisibility(View.VISIBLE);
        }
        if (backLayout != null) {
            backLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openPhoneLogin() {
        // Read before dismiss() because dismiss() sets callback to null; the phone dialog then
        // gets the original listener.
        LoginManager manager = this.callback;
        this.dismiss();
        if (manager != null) {
            // The phone dialog is shown after this one is dismissed, and this dialog keeps no
            // reference to it.
            new PhoneLoginDialog((Activity) mContext, manager, true, true).show();
        }
    }

    /**
     * 显示账号登录
     */
    private void openMoreLogin() {
        LoginManager manager = this.callback;
        // The "more" dialog is built once and reused, so it keeps the callback from its first
        // creation even if this dialog is shown again later.
        if (this.accountLoginDialog == null) {
            this.accountLoginDialog = new LoginDialog((Activity) this.mContext, manager);
        }
        // Dismissing first clears this.callback, but the "more" dialog already holds its own
        // reference.
        this.dismiss();
        // Each call sets the fade animations and dim again on the reused instance before showing
        // it.
        accountLoginDialog.showAnim(new FadeEnter()).dismissAnim(new FadeExit()).dimEnabled(true).show();
    }

    /**
     * Milliseconds; shared by all login buttons through the single lastClickTime field.
     */
    private static final long DOUBLE_INTERVAL = 1000; // 防抖动间隔

    private void applyArabicLayout() {
        // All six views must be present; otherwise the layout is left unchanged.
        if (agreementBar == null || agreeText == null || agreeCheckBox == null || userAgreementText == null || privacyText == null || agreeAndText == null) {
            return;
        }
        // A non-Arabic UI keeps the order given in login_dialog.
        if (!SdkLocaleHelper.isArabicUi()) {
            return;
        }
        // Each view is removed before any is re-added, so indices 0 to 4 are always valid. Running
        // this again on a later show gives the same order.
        agreementBar.removeView(agreeCheckBox);
        agreementBar.removeView(agreeText);
        agreementBar.removeView(userAgreementText);
        agreementBar.removeView(agreeAndText);
        agreementBar.removeView(privacyText);
        // Arabic order: checkbox, user agreement, "and", privacy, then the agree text moved to the
        // end. Other children of the bar end up after these five.
        agreementBar.addView(agreeCheckBox, 0);
        agreementBar.addView(userAgreementText, 1);
        agreementBar.addView(agreeAndText, 2);
        agreementBar.addView(privacyText, 3);
        agreementBar.addView(agreeText, 4);
    }

    private void openAgreementPage(String urlAddress) {
        // Any failure while opening the page is printed and swallowed, so the login dialog stays
        // open.
        try {
            // TextUtils.isEmpty treats null and "" alike, so both show the
            // agreement_url_empty_tips tip.
            if (TextUtils.isEmpty(urlAddress)) {
                ViewUtils.sdkShowTips(mContext, ResUtil.getString("agreement_url_empty_tips", mContext));
                return;
            }
            // 获取初始Activity
            Activity activity = null;
            // If the context is not an Activity, the activity from SDK initialisation is used; if
            // that is null too, no page is shown.
            if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            } else {
                activity = SdkImpl.getInitActivity();
            }
            if (activity != null) {
                final MessageDialog dialog = new MessageDialog(activity, urlAddress, null);
                // Locking the header keeps the close button, because this dialog has no title and
                // the web body hides OK.
                dialog.setLockHeaderAndChrome(true);
                // Uses the same fade animations and dim as the account dialog.
                dialog.showAnim(new FadeEnter()).dismissAnim(new FadeExit()).dimEnabled(true).show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // After dismiss() the callback is null, so clicks that arrive later do nothing.
        if (this.callback != null) {
            //Facebook按钮
            if (view.getId() == facebookIcon.getId()) {
                // The tests run in order and return on the first id match, so a view whose id
                // equals an earlier view's takes the earlier branch.
                handleLoginClick(ZdzqConstants.TYPE_FB);
                return;
            }
            //Google 按钮
            if (view.getId() == googleIcon.getId()) {
                handleLoginClick(ZdzqConstants.TYPE_GOOGLE);
                return;
            }
            // Phone, more and account entries bypass handleLoginClick, so they are neither
            // debounced nor gated on the agreement box.
            if (phoneIcon != null && view.getId() == phoneIcon.getId()) {
                // 电话登录逻辑
                openPhoneLogin();
                return;
            }
            if (moreButton != null && view.getId() == moreButton.getId()) {
                // Only switches pages inside this dialog; nothing is dismissed and the callback is
                // kept.
                showAccountLogin();
                return;
            }
            if (snapchatIcon != null && view.getId() == snapchatIcon.getId()) {
                // snapchat登录逻辑
                handleLoginClick(ZdzqConstants.TYPE_SNAPCHAT);
                return;
            }
            if (tiktokIcon != null && view.getId() == tiktokIcon.getId()) {
                // tiktok登录逻辑
                handleLoginClick(ZdzqConstants.TYPE_TIKTOK);
                return;
            }
            if (whatsIcon != null && view.getId() == whatsIcon.getId()) {
                // whatsapp登录逻辑
                handleLoginClick(ZdzqConstants.TYPE_WHATSAPP);
                return;
            }
            if (accountIcon != null && view.getId() == accountIcon.getId()) {
                // Unlike the more button, the account icon leaves this dialog for the separate
                // LoginDialog.
                openMoreLogin();
                return;
            }
            // guestButton must exist in the layout, because it is dereferenced here without a null
            // check.
            if (view.getId() == guestButton.getId()) {
                // Guest login goes through the same debounce and agreement check as the social
                // buttons.
                handleLoginClick(ZdzqConstants.TYPE_VISITOR);
                return;
            }
            if (closeLayout != null && view.getId() == closeLayout.getId()) {
                // In bind mode the cancel is reported as a bind event, otherwise as a login error.
                // Both use code 103.
                if (!LoginManager.bindMode) {
                    // bindMode is read from LoginManager at click time, and the event is posted
                    // before dismiss.
                    Bus.getDefault().post(accountevent.LoginEvent.of(103, "user cancel."));
                } else {
                    Bus.getDefault().post(accountevent.BindEvent.of(103, "user cancel."));
                }
                // The login buttons do not dismiss this dialog themselves; only the close, phone
                // and account paths call dismiss here.
                this.dismiss();
                return;
            }

            if (userAgreementText != null && view.getId() == userAgreementText.getId()) {
                // The URL is read at click time, so a value set after show is used.
                openAgreementPage(SDKData.getUserAgreementUrl());
                return;
            }
            if (privacyText != null && view.getId() == privacyText.getId()) {
                openAgreementPage(SDKData.getPrivacyUrl());
                return;
            }
        }
    }

    private void handleLoginClick(int loginType) {
        long now = System.currentTimeMillis();
        // Example: clicks at 0 ms and 600 ms run only the first; a click at 1000 ms passes, since
        // 1000 < 1000 is false.
        if (now - lastClickTime < DOUBLE_INTERVAL) {
            return; // 太快，直接忽略
        }
        // The window restarts before the agreement check, so a click rejected for an unchecked box
        // also blocks the next click for 1000 ms.
        lastClickTime = now;
        // agreeChecked mirrors the checkbox through its listener, so this reads the box state
        // without touching the view.
        if (!agreeChecked) {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("accept_agreement", mContext));
            return;
        }
        // Reached only with the box ticked and outside the debounce window.
        onLoginTypeSelected(loginType);
    }
}
