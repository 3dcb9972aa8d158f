/*
 * Binds and unbinds login providers for the signed-in SDK user. bind maps a string type to one of
 * two paths: it opens a dialog (phone, invite code or the provider chooser), or it starts a
 * provider login through ZdzqRequestUtils. That login's listener packs the provider result into a
 * JSONObject and hands it to postBindData. Once the server accepts a bind or an unbind,
 * requestUserInfo refreshes the user from the user-center reply, or falls back to editing the
 * local bound list. It then posts a BindResult on the Bus and closes any chooser dialog. The
 * static currentBindType is shared with BindDialog.
 */
package com.mivira.sdk.core.own.account.bind;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.http.ZdzqRequestUtils;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.ExtraInfoRequest;
import com.mivira.sdk.core.http.params.SdkUserInfoParam;
import com.mivira.sdk.core.http.params.UserIntParam;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.http.ApiException;
import app.user.UserInfo;
import event.BindResult;
import com.mivira.sdk.core.own.account.login.PhoneLoginDialog;
import com.mivira.sdk.core.own.facebook.FacebookManager;
import com.mivira.sdk.core.own.facebook.LoginListener;
import com.mivira.sdk.core.own.google.GoogleHelper;
import com.mivira.sdk.core.own.google.GoogleLoginListener;
import com.mivira.sdk.core.own.google.GoogleUser;
import com.mivira.sdk.core.own.snapchat.SnapchatLogin;
import com.mivira.sdk.core.own.snapchat.SnapchatLoginCallback;
import com.mivira.sdk.core.own.snapchat.SnapchatLoginResult;
import com.mivira.sdk.core.own.tiktok.TiktokLogin;
import com.mivira.sdk.core.own.tiktok.TiktokLoginCallback;
import com.mivira.sdk.core.own.tiktok.TiktokLoginResult;
import com.mivira.sdk.core.own.whatsapp.LoginCallback;
import com.mivira.sdk.core.own.whatsapp.WhatsHelper;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.view.dialog.BounceEnter.BounceBottomEnter;
import com.mivira.sdk.framework.view.dialog.ZoomExit.ZoomOutExit;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBinder {
    /**
     * Set only by bind and requestUnbind(Activity, int). The login methods and error tips use
     * it, so one of those must run first.
     */
    private Activity activity;
    /**
     * Set once in the constructor; onBindFailed and requestUnbind use it for resource strings and
     * tips.
     */
    private Context context;
    /**
     * The chooser opened by showBindDialog, or null when none is open; dismissBindDialog and
     * dismiss both reset it to null.
     */
    private BindDialog bindDialog;

    /**
     * On success it packs the player id, the display name, the Google name and the token under the
     * keys postBindData sends, with type TYPE_GOOGLE. A JSON error or a sign-in failure ends in
     * onBindFailed with code 102.
     */
    private GoogleLoginListener googleListener = new GoogleLoginListener() {
        @Override
        public void onSuccess(GoogleUser loginResult) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("u_geb", loginResult.getPlayerId());
                jsonObject.put("r_ug", loginResult.getDisplayName());
                jsonObject.put("googleName", loginResult.getGoogleName());
                jsonObject.put("ia__qpmfb", loginResult.getGoogleToken());
                postBindData(ZdzqConstants.TYPE_GOOGLE, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                onBindFailed(102, "package google bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onFailure(String error) {
            onBindFailed(102, "google login error, detail --> " + error);
        }


    };

    /**
     * Packs the access token, name, user id and both token dates. Any login failure, whatever its
     * status and text, reaches onBindFailed as code 103 with one fixed message.
     */
    private LoginListener fbListener = new LoginListener() {
        @Override
        public void onSuccess(com.mivira.sdk.core.own.facebook.UserInfo userInfo) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ia__qpmfb", userInfo.getAccessToken());
                jsonObject.put("r_ug", userInfo.getName());
                jsonObject.put("u_geb", userInfo.getUserId());
                jsonObject.put("refreshDate", userInfo.getRefreshDate());
                jsonObject.put("expirationDate", userInfo.getExpiresDate());
                postBindData(ZdzqConstants.TYPE_FB, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                onBindFailed(102, "package facebook bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onFailure(int status, String error) {
            onBindFailed(103, "facebook bind fail, user cancel.");
        }
    };

    // Snapchat 监听器
    private SnapchatLoginCallback snapchatListener = new SnapchatLoginCallback() {
        // Sends the external id, access token, display name and avatar with type TYPE_SNAPCHAT.
        @Override
        public void onSuccess(SnapchatLoginResult loginResult) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("u_geb", loginResult.getExternalId());
                jsonObject.put("ia__qpmfb", loginResult.getAccessToken());
                jsonObject.put("sem", loginResult.getDisplayName());
                jsonObject.put("avatar", loginResult.getAvatar());
                postBindData(ZdzqConstants.TYPE_SNAPCHAT, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                onBindFailed(102, "package snapchat bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onError(String error) {
            onBindFailed(103, "snapchat bind fail, " + error);
        }
    };

    /**
     * Sends only the authorization code and its code verifier, so no user id or name is packed for
     * this type.
     */
    private TiktokLoginCallback tiktokListener = new TiktokLoginCallback() {
        @Override
        public void onSuccess(TiktokLoginResult result) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ia__qpmfb", result.getAuthCode());
                jsonObject.put("code_verifier", result.getCodeVerifier());
                postBindData(ZdzqConstants.TYPE_TIKTOK, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                onBindFailed(102, "package tiktok bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            onBindFailed(103, "tiktok bind fail, " + errorMsg);
        }
    };

    /**
     * Puts the whole result string under a single key with type TYPE_WHATSAPP.
     */
    private LoginCallback whatsappListener = new LoginCallback() {
        @Override
        public void onSuccess(String loginResult) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("123",loginResult);
                postBindData(ZdzqConstants.TYPE_WHATSAPP, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                onBindFailed(102, "package tiktok bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            onBindFailed(103, "tiktok bind fail, " + errorMsg);
        }
    };

    /**
     * activity stays null here; a login call before bind or requestUnbind would pass null to
     * ZdzqRequestUtils.
     */
    public AccountBinder(Context context) {
        this.context = context;
    }

    /**
     * Static and package-visible, so every AccountBinder instance shares it and BindDialog also
     * writes it when a provider is clicked.
     */
    static String currentBindType;

    /**
     * Passes this binder so the phone dialog can report back. The dialog is not kept in
     * bindDialog, so dismissBindDialog never closes it.
     */
    private void showPhoneLoginDialog(Activity activity) {
        PhoneLoginDialog dialog = new PhoneLoginDialog(activity, this,false);
        dialog.showAnim(new BounceBottomEnter()).dismissAnim(new ZoomOutExit()).dimEnabled(true).show();
    }

    /**
     * Not kept in bindDialog either; the invite dialog closes itself through the onComplete it
     * gives onBindSuccess.
     */
    private void showInviteCodeDialog(Activity activity) {
        InviteCodeBindDialog dialog = new InviteCodeBindDialog(activity, this);
        dialog.showAnim(new BounceBottomEnter()).dismissAnim(new ZoomOutExit()).dimEnabled(true).show();
    }

    void loginGoogle() {
        // Sign-in starts only inside this callback, so it runs whenever ZdzqRequestUtils invokes
        // it for type 5.
        ZdzqRequestUtils.requestDefault(activity, ZdzqConstants.TYPE_GOOGLE, true, () -> {
            // 调用 google 登录接口
            GoogleHelper.getInstance().signIn(activity, googleListener);
        });
    }

    // 发起 Snapchat 登录
    void loginSnapchat() {
        // Same gate as loginGoogle, with TYPE_SNAPCHAT; the listener is a field, so one instance
        // serves every attempt.
        ZdzqRequestUtils.requestDefault(activity, ZdzqConstants.TYPE_SNAPCHAT, true, () -> {
            // 调用 snapchat 登录接口
            SnapchatLogin.getInstance().login(activity, snapchatListener);
        });
    }

    // 发起 tiktok 登录
    void loginTiktok() {
        ZdzqRequestUtils.requestDefault(activity, ZdzqConstants.TYPE_TIKTOK, true, () -> {
            // 调用 tiktok 登录接口
            TiktokLogin.getInstance().login(activity,tiktokListener);
        });
    }

    void loginWhatsapp() {
        // Unlike the other logins, this passes the data from ZdzqRequestUtils straight into the
        // WhatsApp login.
        ZdzqRequestUtils.requestWithCallback(activity, ZdzqConstants.TYPE_WHATSAPP, true,
                data -> WhatsHelper.getInstance().startLogin(activity,data,whatsappListener),null);
    }

    /**
     * Stores the activity first, because every later login and tip reads the field. Each provider
     * case records currentBindType before it starts. For example, bind(act, "bind_tiktok") sets
     * "bind_tiktok" and then calls loginTiktok. A null bindType throws NullPointerException at the
     * switch.
     */
    public void bind(Activity activity, String bindType) {
        this.activity = activity;
        switch (bindType) {
            case "bind_facebook":
                currentBindType = "bind_facebook";
                loginFacebook();
                break;

            case "bind_phone":
                currentBindType = "bind_phone";
                showPhoneLoginDialog(activity);
                break;

            case "bind_googlePlay":
                currentBindType = "bind_googlePlay";
                loginGoogle();
                break;

            case "bind_invite_code":
                currentBindType = "bind_invite_code";
                showInviteCodeDialog(activity);
                break;
            // Snapchat 绑定类型
            case "bind_snapchat":
                currentBindType = "bind_snapchat";
                loginSnapchat();
                break;
            // Leaves currentBindType at whatever value was set before.
            case "bind_all":
                showBindDialog(activity);
                break;

            // Nothing starts and no BindResult is posted, so a caller waiting on the Bus gets no
            // reply.
            case "bind_twitter":
                // 不处理
                break;

            case "bind_tiktok":
                currentBindType = "bind_tiktok";
                loginTiktok();
                break;

            case "bind_whatsapp":
                currentBindType = "bind_whatsapp";
                loginWhatsapp();
                break;
            default:
                showBindDialog(activity);
                break;
        }
    }

    /**
     * Resets the reference even when the dialog is not showing, so the next showBindDialog always
     * builds a fresh one.
     */
    private void dismissBindDialog() {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        bindDialog = null;
    }

    /**
     * Package-private so BindDialog can call it; it uses the same ZdzqRequestUtils gate as the
     * other logins, with TYPE_FB.
     */
    void loginFacebook() {
        ZdzqRequestUtils.requestDefault(activity, ZdzqConstants.TYPE_FB, true, () -> {
            FacebookManager.getInstance().login(activity, fbListener);
        });
    }

    /**
     * For callers that already sent their own bind request, such as InviteCodeBindDialog. It skips
     * postBindData and goes straight to the refresh, which runs onComplete on every path except
     * when applyUserInfo finds no user.
     */
    public void onBindSuccess(int bindType, boolean isAdd, Runnable onComplete) {
        requestUserInfo(bindType, isAdd, onComplete); // 保存信息成功 请求用户中心
    }

    /**
     * Always reports success; failures travel as BindResult.ofBindCode instead. For example, an
     * unbind of type 3 posts {"action":"unbind","btype":3,"result":"success"}. If building the
     * JSON throws, only the result field is sent.
     */
    private void postBindEvent(int bindType, boolean isAdd) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", isAdd ? "bind" : "unbind");
            jsonObject.put("btype", bindType);
            jsonObject.put("result", "success");
            Bus.getDefault().post(BindResult.ofBindInfo(jsonObject.toString()));
        } catch (JSONException e) {
            Bus.getDefault().post(BindResult.ofBindInfo("{\"result\":\"success\"}"));
        }
    }

    /**
     * Closes any open chooser first, so at most one BindDialog is tracked at a time.
     */
    private void showBindDialog(Activity activity) {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        bindDialog = null;

        bindDialog = new BindDialog(activity, this);
        bindDialog.showAnim(new BounceBottomEnter()).dismissAnim(new ZoomOutExit()).dimEnabled(true).show();
    }

    /**
     * Needs a signed-in user. On success the refresh runs with isAdd true and no onComplete. A
     * server ApiException posts code 101 with the server message, shows it and closes the chooser.
     * Any other error goes to onBindFailed, which posts no event.
     */
    private void postBindData(final int bindType, JSONObject data) {
        if (SDKData.getSdkUser() == null) {
            onBindFailed(102, "SDK not login.");
            return;
        }
        ExtraInfoRequest param = new ExtraInfoRequest(bindType, data);
        x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse response) {
                requestUserInfo(bindType, true, null);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 判断是否是服务器的错误
                if (ex instanceof ApiException) {
                    Bus.getDefault().post(BindResult.ofBindCode(101, ((ApiException) ex).getErrorMessage()));
                    ViewUtils.sdkShowTips(activity, ((ApiException) ex).getErrorMessage());
                    dismissBindDialog();
                } else {
                    onBindFailed(105, ex.toString());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the user center with SdkUserInfoParam. If the fetch fails, the local bound list is
     * edited instead and success is still posted, because the bind or unbind was already accepted
     * before this call. Cancellation only runs onComplete, with no event and no local change.
     */
    private void requestUserInfo(final int bindType, final boolean isAdd, Runnable onComplete) {
        if (SDKData.getSdkUser() == null) {
            onBindFailed(102, "SDK not login.");
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        SdkUserInfoParam param = new SdkUserInfoParam();
        x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse response) {
                applyUserInfo(response, bindType, isAdd, onComplete);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求用户中心失败时按本地状态更新
                updateLocalUser(bindType, isAdd);
                // Kept after updateLocalUser so the event goes out even without fresh server data.
                postBindEvent(bindType, isAdd);
                dismissBindDialog();
                if (onComplete != null) {
                    onComplete.run();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (onComplete != null) {
                    onComplete.run();
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Copies name and id when present, then the invite code, then the bound list. Any exception,
     * such as unparsable or null data, falls back to updateLocalUser, and the success event still
     * follows.
     */
    private void applyUserInfo(ZdzqResponse response, int bindType, boolean isAdd, Runnable onComplete) {
        try {
            JSONObject json = new JSONObject(response.data);
            UserInfo user = SDKData.getSdkUser();
            // Returns from the whole method, so no event is posted, the chooser stays open and
            // onComplete does not run.
            if (user == null) return;
            if (json.has("x__x_b")) {
                user.setUserName(json.getString("x__x_b"));
            }
            if (json.has("blljo_pecc")) {
                user.setUserId(json.getString("blljo_pecc"));
            }

            // 更新邀请码
            if (json.has("ici")) {
                String invitedCode = json.optString("ici", "");
                user.setInvitedCode(invitedCode);
                // The saved visitor record is rewritten only when its user id matches the current
                // user; a visitor saved for another account is left as it is.
                UserInfo visitor = UserInfo.fromUserJson(UserInfo.getVisitorId());
                if (visitor != null && !TextUtils.isEmpty(visitor.getUserId())
                        && visitor.getUserId().equals(user.getUserId())) {
                    visitor.setInvitedCode(invitedCode);
                    UserInfo.setVisitorId(visitor.toPasswordJson());
                }
            }

            // The key must hold a real array; a missing key or any other value falls back to the
            // local add or remove.
            if (json.has("dak__xq") && json.optJSONArray("dak__xq") != null) {
                user.setBoundList(json.optJSONArray("dak__xq"));
                UserInfo visitor = UserInfo.fromUserJson(UserInfo.getVisitorId());
                if (visitor != null && !TextUtils.isEmpty(visitor.getUserId())
                        && visitor.getUserId().equals(user.getUserId())) {
                    visitor.getBoundList().clear();
                    visitor.getBoundList().addAll(user.getBoundList());
                    UserInfo.setVisitorId(visitor.toPasswordJson());
                }
            } else {
                updateLocalUser(bindType, isAdd);
            }
            SDKData.setSdkUser(user);

            String rawData = response.data;
            if (rawData != null) {
               // Stores the raw reply unchanged, next to the parsed fields applied above.
               SDKData.userCenterDataJson = rawData;
            }

        } catch (Exception e) {
            updateLocalUser(bindType, isAdd);
        }
        postBindEvent(bindType, isAdd);
        dismissBindDialog();
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * Adding stores bindTypeName's label and an empty third value; removing goes by type alone.
     * With no signed-in user, neither the user nor the visitor record changes.
     */
    private void updateLocalUser(int bindType, boolean isAdd) {
        UserInfo user = SDKData.getSdkUser();
        if (user != null) {
            if (isAdd) {
                user.addBound(bindType, bindTypeName(bindType), "");
            } else {
                user.removeBound(bindType);
            }
            SDKData.setSdkUser(user);
        }
        UserInfo visitor = UserInfo.fromUserJson(UserInfo.getVisitorId());
        if (visitor != null && user != null && !TextUtils.isEmpty(visitor.getUserId())
                && visitor.getUserId().equals(user.getUserId())) {
            // Replaces the visitor's whole list rather than merging, so it ends up equal to the
            // user's list.
            visitor.getBoundList().clear();
            visitor.getBoundList().addAll(user.getBoundList());
            UserInfo.setVisitorId(visitor.toPasswordJson());
        }
    }

    /**
     * Sets activity so the tips in the private overload have a window to show in.
     */
    public void requestUnbind(Activity activity, int bindType) {
        this.activity = activity;
        requestUnbind(bindType);
    }


    /**
     * Sends UserIntParam. On success the refresh runs with isAdd false, so the binding is removed.
     */
    private void requestUnbind(final int bindType) {
        // Unlike bind's paths, this posts code 102 on the Bus and shows no tip.
        if (SDKData.getSdkUser() == null) {
            Bus.getDefault().post(BindResult.ofBindCode(102, "SDK not login."));
            return;
        }

        UserIntParam param = new UserIntParam(bindType);
        x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse response) {
                requestUserInfo(bindType, false, null);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 判断是否是服务器的错误
                if (ex instanceof ApiException) {
                    Bus.getDefault().post(BindResult.ofBindCode(101, ((ApiException) ex).getErrorMessage()));
                    ViewUtils.sdkShowTips(activity, ((ApiException) ex).getErrorMessage());
                } else {
                    Bus.getDefault().post(BindResult.ofBindCode(105, ex.toString()));
                    ViewUtils.sdkShowTips(activity, ResUtil.getString("bind_fail", context));
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Takes the tip's text and target from context, so it works even while activity is still null;
     * it posts no BindResult.
     */
    private void onBindFailed(int code, String msg) {
        ViewUtils.sdkShowTips(context,ResUtil.getString("bind_fail",context));
        dismissBindDialog();
    }

    /**
     * Public twin of dismissBindDialog for callers outside the class; phone and invite dialogs are
     * not affected.
     */
    public void dismiss() {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        bindDialog = null;
    }

    /**
     * Gives the label stored with a new local binding; any type without a case here gets "".
     */
    private String bindTypeName(int bindType) {
        switch (bindType) {
            case ZdzqConstants.TYPE_GOOGLE:
                return "Google";
            case ZdzqConstants.TYPE_PHONE:
                return "Phone";
            case ZdzqConstants.TYPE_FB:
                return "Facebook";
            // Snapchat 绑定类型名称
            case ZdzqConstants.TYPE_SNAPCHAT:
                return "Snapchat";
            case ZdzqConstants.TYPE_TIKTOK:
                return "Tiktok";

        }
        return "";
    }
}
