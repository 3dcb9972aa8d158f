/*
 * Collects an area code and phone number, asks the server to send a verification code, and on
 * success hands the same flow to CodeLoginDialog. A constructor picks either the login flow
 * (LoginManager) or the bind flow (AccountBinder), and bizType carries that choice into the
 * request and the next dialog. Area codes are fetched over HTTP into static fields shared by every
 * instance, so later instances reuse them without a new fetch. setUiBeforeShow dereferences
 * phoneNumberEt without a null check, so it needs onCreateView to have run first.
 */
package com.mivira.sdk.core.own.account.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivira.sdk.core.http.ApiException;
import com.mivira.sdk.core.http.ZdzqNotDecryptResponse;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.ActionRequest;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.MessageDialog;
import com.mivira.sdk.core.own.account.bind.AccountBinder;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.common.SdkLocaleHelper;
import com.mivira.sdk.framework.utils.SizeUtils;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.view.dialog.BaseDialog;
import com.mivira.sdk.framework.view.dialog.BounceEnter.BounceBottomEnter;
import com.mivira.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.mivira.sdk.framework.view.dialog.FadeExit.FadeExit;
import com.mivira.sdk.framework.view.dialog.ZoomExit.ZoomOutExit;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.http.RequestParams;
import com.mivira.sdk.framework.xutils.x;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each constructor sets exactly one of loginHost and bindHost from its arguments and leaves the
 * other null; the rest of the class branches on which one is non-null.
 */
public class PhoneLoginDialog extends BaseDialog<PhoneLoginDialog> implements View.OnClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout closeLayout;
    private LinearLayout agreementBar1;
    private LinearLayout agreementBar2;
    private TextView agreeText;
    private TextView andTv;
    private TextView userAgreementTv;
    private TextView privacyAgreementTv;
    private CheckBox agreeCheckBox;
    private TextView phoneCodeTv;
    private LinearLayout phoneCodeLayout;
    private ImageView codeArrowIv;
    private EditText phoneNumberEt;
    private Button nextButton;
    /**
     * Set only by the login constructors; onSuccess, goBack and cancelLogin test it to tell the
     * login flow from the bind flow.
     */
    private final LoginManager loginHost;
    private final AccountBinder bindHost;
    /**
     * Sent as the action in ActionRequest and passed on to CodeLoginDialog; "login" or "bind",
     * fixed by the constructor.
     */
    private final String bizType;
    private final boolean showBack;
    /**
     * When true, goBack reopens the login dialog after closing this one; the bind constructor
     * always sets it false.
     */
    private final boolean closeAfterBack;
    /**
     * Starts true, so the checkbox is ticked on first show; it keeps the user's choice if this
     * instance is shown again. sendCode reads the checkbox itself, not this field.
     */
    private boolean agreeChecked = true;
    /**
     * Static, so every instance shares it for the life of the process; only parsePhoneCodes sets
     * it, and only after at least one code was parsed.
     */
    private static boolean hasPhoneCodes;
    private static List<String> phoneCodes;

    /**
     * Per instance, so it stops this dialog from starting a second fetch, but another instance can
     * still start its own while this one is loading.
     */
    private boolean loadingCodes = false;

    /**
     * Login flow with the back button shown and no reopening of the login dialog on back.
     */
    public PhoneLoginDialog(Activity context, LoginManager loginHost) {
        this(context, loginHost, true, false);
    }

    public PhoneLoginDialog(Activity context, LoginManager loginHost, boolean showBack, boolean closeAfterBack) {
        super(context, false);
        this.loginHost = loginHost;
        this.bindHost = null;
        this.bizType = "login";
        this.showBack = showBack;
        this.closeAfterBack = closeAfterBack;
    }

    public PhoneLoginDialog(Activity context, AccountBinder bindHost, boolean showBack) {
        super(context, false);
        this.loginHost = null;
        this.bindHost = bindHost;
        this.bizType = "bind";
        this.showBack = showBack;
        this.closeAfterBack = false;
    }

    /**
     * Popup height is 44dp per code, capped at 110dp: 2 codes give 88dp, 5 codes would give 220dp
     * and are capped to 110dp, so the list scrolls. Its width matches the area code row it drops
     * down from.
     */
    private void showPhoneCodePopup() {
        if (phoneCodeLayout == null || phoneCodes == null || phoneCodes.isEmpty()) {
            return;
        }
        try {
            ListView listView = new ListView(mContext);
            listView.setDivider(null);
            listView.setBackgroundColor(Color.TRANSPARENT);
            int maxHeight = SizeUtils.dp2px(110);
            int realHeight = Math.min(SizeUtils.dp2px(44) * phoneCodes.size(), maxHeight);
            int resourceId = ResUtil.getLayoutID("phone_area_popup_item", mContext);
            // getLayoutID returning 0 means the custom row layout is missing, so the platform's
            // simple one-line row is used.
            if (resourceId == 0) {
                resourceId = android.R.layout.simple_list_item_1;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, resourceId, phoneCodes);
            listView.setAdapter(adapter);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realHeight));
            PopupWindow popupWindow = new PopupWindow(listView, phoneCodeLayout.getWidth(), realHeight, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F2F6FF")));
            popupWindow.setOutsideTouchable(true);
            // The chosen code goes into phoneCodeTv, which is where sendCode reads the area code
            // from.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                String code = phoneCodes.get(position);
                if (phoneCodeTv != null) {
                    phoneCodeTv.setText(code);
                }
                popupWindow.dismiss();
            });
            popupWindow.showAsDropDown(phoneCodeLayout,0, 6);
        } catch (Throwable ignore) {}
    }

    /**
     * Dispatches by view id, testing each field for null first because a view missing from the
     * layout leaves its field null; the arrow and checkbox have their own listeners.
     */
    @Override
    public void onClick(View v) {
        if (backLayout != null && v.getId() == backLayout.getId()) {
            goBack();
        } else if (closeLayout != null && v.getId() == closeLayout.getId()) {
            cancelLogin();
        } else if (userAgreementTv != null && v.getId() == userAgreementTv.getId()) {
            openAgreement(SDKData.getUserAgreementUrl());
        } else if (privacyAgreementTv != null && v.getId() == privacyAgreementTv.getId()) {
            openAgreement(SDKData.getPrivacyUrl());
        } else if (nextButton != null && v.getId() == nextButton.getId()) {
            sendCode();
        }
    }

    @Override
    public View onCreateView() {
        // Views are found by resource name through ResUtil; a name absent from the layout gives a
        // null field, which later code checks before use.
        View view = ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("phone_login_dialog", mContext), null);
        closeLayout = view.findViewById(ResUtil.getID("phone_ova_close_rl", mContext));
        backLayout = view.findViewById(ResUtil.getID("phone_ova_back_rl", mContext));
        agreementBar1 = view.findViewById(ResUtil.getID("code_agreement_bar_1", mContext));
        agreementBar2 = view.findViewById(ResUtil.getID("code_agreement_bar_2", mContext));
        agreeText = view.findViewById(ResUtil.getID("phone_ova_agree_text", mContext));
        andTv = view.findViewById(ResUtil.getID("code_agreement_and", mContext));
        agreeCheckBox = view.findViewById(ResUtil.getID("phone_ova_agree_checkbox", mContext));
        userAgreementTv = view.findViewById(ResUtil.getID("phone_ova_agree_tv_user", mContext));
        privacyAgreementTv = view.findViewById(ResUtil.getID("phone_ova_agree_tv", mContext));
        phoneCodeTv = view.findViewById(ResUtil.getID("zdzq_phone_code_tv", mContext));
        phoneCodeLayout = view.findViewById(ResUtil.getID("zdzq_phone_code_ll", mContext));
        codeArrowIv = view.findViewById(ResUtil.getID("zdzq_phone_code_arrow_iv", mContext));
        phoneNumberEt = view.findViewById(ResUtil.getID("zdzq_phone_number_et", mContext));
        nextButton = view.findViewById(ResUtil.getID("zdzq_phone_next_btn", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        setCancelable(true);
        showAnim(new BounceBottomEnter());
        dismissAnim(new ZoomOutExit());
        reorderForArabic();
        // The number field is cleared on every show, so a reopened dialog starts empty.
        phoneNumberEt.getText().clear();
        if (backLayout != null) {
            backLayout.setVisibility(showBack ? View.VISIBLE: View.GONE);
            backLayout.setOnClickListener(this);
        }
        if (closeLayout != null) {
            closeLayout.setOnClickListener(this);
        }
        if (userAgreementTv != null) {
            userAgreementTv.setOnClickListener(this);
        }
        if (privacyAgreementTv != null) {
            privacyAgreementTv.setOnClickListener(this);
        }
        if (codeArrowIv != null) {
            // Until codes are loaded, a tap either shows a loading tip or starts a new fetch, so a
            // tap after a failed fetch retries it; once codes exist it opens the popup.
            codeArrowIv.setOnClickListener(v -> {
                if (!hasPhoneCodes || phoneCodes == null || phoneCodes.isEmpty()) {
                    if (loadingCodes) {
                        ViewUtils.sdkShowTips(mContext,
                                ResUtil.getString("loading", mContext));
                    } else {
                        loadPhoneCodes();
                    }
                } else {
                    showPhoneCodePopup();
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        if (agreeCheckBox != null) {
            agreeCheckBox.setChecked(agreeChecked);
            agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    agreeChecked = isChecked;
                }
            });
        }
        // With no codes and no fetch running, a fetch starts and parsePhoneCodes fills the label
        // later; with codes already loaded, the label is reset to the first code, replacing an
        // earlier choice. If no codes ever load, the label keeps its layout text.
        if (!hasPhoneCodes && !loadingCodes) {
            loadPhoneCodes();
        } else if (phoneCodeTv != null && phoneCodes != null && !phoneCodes.isEmpty()) {
            phoneCodeTv.setText(phoneCodes.get(0));
        }
    }

    private void cancelLogin() {
        // The dialog is dismissed in both flows before any event is posted.
        dismiss();
        if (loginHost == null) {
            return;
        }
        // Only the login flow reports cancel (code 103). The bind flow just closes. Which event is
        // posted depends on the static LoginManager.bindMode.
        if (!LoginManager.bindMode) {
            Bus.getDefault().post(accountevent.LoginEvent.of(103, "user cancel."));
        } else {
            Bus.getDefault().post(accountevent.BindEvent.of(103, "user cancel."));
        }
    }

    /**
     * Closes the dialog; only in the login flow with closeAfterBack set does it reopen the login
     * dialog.
     */
    private void goBack() {
        dismiss();
        if (closeAfterBack && loginHost != null) {
            loginHost.openLoginDialog();
        }
    }

    /**
     * The button is disabled first so repeated taps can't send several requests; every path
     * enables it again, the invalid-input paths at once and the request path in onFinished.
     */
    private void sendCode() {
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
        if (agreeCheckBox != null && agreeCheckBox.isChecked()) {
            String phoneVal = "";
            if (phoneNumberEt != null) {
                phoneVal = phoneNumberEt.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(phoneVal)) {
                String codeVal = "";
                if (phoneCodeTv != null) {
                    codeVal = phoneCodeTv.getText().toString().trim();
                }
                // The server gets code and number joined by an underscore: a label of "+44" and a
                // number "7700" give "+44_7700"; an empty label gives "_7700".
                String account = codeVal + "_" + phoneVal;
                // Final copies let the anonymous callback capture the values; CodeLoginDialog gets
                // them split, not the joined account.
                final String finalCodeVal = codeVal;
                final String finalPhoneVal = phoneVal;
                ActionRequest actionRequest = new ActionRequest(bizType, account);
                x.http().post(actionRequest, new Callback.CommonCallback<ZdzqResponse>() {
                    @Override
                    public void onSuccess(ZdzqResponse result) {
                        ViewUtils.sdkShowTips(mContext, ResUtil.getString("pe_send_ok", mContext));
                        // The next dialog needs an Activity, so when mContext is not one this
                        // dialog stays open and only the tip is shown.
                        if (mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            // This dialog is dismissed before the code dialog is shown, so only
                            // one of them is on screen.
                            dismiss();
                            if (loginHost != null) {
                                new CodeLoginDialog(activity, loginHost, finalCodeVal, finalPhoneVal, bizType, showBack, closeAfterBack).show();
                            } else if (bindHost != null) {
                                new CodeLoginDialog(activity, bindHost, finalCodeVal, finalPhoneVal, bizType, showBack, closeAfterBack).show();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // An ApiException carries the server's own message; any other failure
                        // shows the generic send-failed tip.
                        if (ex instanceof ApiException) {
                            String msg = ((ApiException) ex).getErrorMessage();
                            ViewUtils.sdkShowTips(mContext, msg);
                        } else {
                            ViewUtils.sdkShowTips(mContext, ResUtil.getString("pe_send_fail", mContext));
                        }
                    }
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {}
                    @Override
                    public void onFinished() {
                        // Runs after both success and error, so the button never stays disabled
                        // once the request ends.
                        if (nextButton != null) {
                            nextButton.setEnabled(true);
                        }
                    }
                });
            } else {
                ViewUtils.sdkShowTips(mContext, ResUtil.getString("pe_uname_hint", mContext));
                if (nextButton != null) {
                    nextButton.setEnabled(true);
                }
            }
        } else {
            ViewUtils.sdkShowTips(mContext, ResUtil.getString("accept_agreement", mContext));
            if (nextButton != null) {
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * The flag is set before the request and cleared on success, error, cancel or a throw while
     * starting it, so a later arrow tap can try again. The GET sends no parameters, and a success
     * with no data leaves the codes unloaded.
     */
    private void loadPhoneCodes() {
        loadingCodes = true;
        try {
            String codePath = "https://sdk-api.example/e8z82/ytokkj";
            RequestParams params = new RequestParams(codePath);
            Callback.CommonCallback<ZdzqNotDecryptResponse> callback = new Callback.CommonCallback<ZdzqNotDecryptResponse>() {
                @Override
                public void onSuccess(ZdzqNotDecryptResponse result) {
                    loadingCodes = false;
                    if (result == null || result.data == null) {
                        return;
                    }
                    // The response body is handed over as a raw string, which parsePhoneCodes
                    // reads as a JSON array.
                    parsePhoneCodes(result.data);
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    loadingCodes = false;
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    loadingCodes = false;
                }
                @Override
                public void onFinished() {}
            };
            x.http().get(params, callback);
        } catch (Throwable ignore) {
            loadingCodes = false;
        }
    }

    /**
     * Does nothing unless every view it moves exists and the UI is Arabic; then it moves all
     * agreement texts into the first bar, after whatever child is left at index 0, in the order
     * user agreement, "and", privacy, agree text.
     */
    private void reorderForArabic() {
        if (agreementBar1 == null || agreementBar2 == null
                || agreeCheckBox == null || userAgreementTv == null
                || privacyAgreementTv == null || andTv == null || agreeText == null) {
            return;
        }
        if (!SdkLocaleHelper.isArabicUi()) {
            return;
        }
        agreementBar1.removeView(agreeText);
        agreementBar1.removeView(userAgreementTv);
        agreementBar2.removeView(andTv);
        agreementBar2.removeView(privacyAgreementTv);
        // addView at index 1 needs the first bar to keep at least one child after the two
        // removals, or the index is out of range.
        agreementBar1.addView(userAgreementTv, 1);
        agreementBar1.addView(andTv, 2);
        agreementBar1.addView(privacyAgreementTv, 3);
        agreementBar1.addView(agreeText, 4);
    }

    /**
     * An empty URL shows a tip instead of opening anything.
     */
    private void openAgreement(String targetUrl) {
        try {
            if (TextUtils.isEmpty(targetUrl)) {
                ViewUtils.sdkShowTips(mContext,
                        ResUtil.getString("agreement_url_empty_tips", mContext));
                return;
            }

            // The host is this dialog's context when it is an Activity, else the activity the SDK
            // was started with; with neither, nothing opens.
            Activity activity = null;
            if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            } else {
                activity = SdkImpl.getInitActivity();
            }
            if (activity != null) {
                // The agreement page opens in a MessageDialog with its header locked and a dim
                // background.
                MessageDialog messageDialog = new MessageDialog(activity, targetUrl, null);
                messageDialog.setLockHeaderAndChrome(true);
                messageDialog
                        .showAnim(new FadeEnter())
                        .dismissAnim(new FadeExit())
                        .dimEnabled(true)
                        .show();
            }
        } catch (Throwable t) {
            // Any failure opening the page is only printed, so a tap that fails leaves this dialog
            // as it was.
            t.printStackTrace();
        }
    }

    // The response is a JSON array of objects, each carrying an area code in "code".
    private void parsePhoneCodes(String data) {
        if (data == null) {
            return;
        }
        // Entries that are not objects or have an empty or missing "code" are skipped:
        // [{"code":"+1"},{},{"code":""},{"code":"+44"}] gives ["+1","+44"]. A parse error keeps
        // the codes read before it.
        List<String> newList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                String code = jsonObject.optString("code");
                if (!TextUtils.isEmpty(code)) {
                    newList.add(code);
                }
            }
        } catch (Throwable ignore) {}
        // An empty result leaves the shared list and flag as they were, so codes loaded earlier
        // stay in use.
        if (newList.isEmpty()) {
            return;
        }
        // The shared list is replaced whole, not changed in place, so later instances see the new
        // list; only this instance's label is updated to the first code.
        phoneCodes = newList;
        hasPhoneCodes = true;
        if (phoneCodeTv != null) {
            phoneCodeTv.setText(phoneCodes.get(0));
        }
    }
}
