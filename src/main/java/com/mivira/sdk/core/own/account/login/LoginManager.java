/*
 * Drives sign-in for the SDK. login() tries the saved last user first, then a one-time guest
 * login, and otherwise opens the choice dialog. Each provider method sends a setup request, then
 * starts that provider's own sign-in, and its listener packs the returned tokens into JSON for
 * postLogin. Guest and saved-credential paths send a user record instead, through tryCachedLogin,
 * requestUserInfo or syncLogin. Every reply ends in onLoginSuccess, which stores the user and
 * posts an event on the bus, or in onLoginFailed, which posts the error; the static bindMode picks
 * LoginEvent or BindEvent, and login or loginForBind must set the activity first.
 */
package com.mivira.sdk.core.own.account.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.http.ApiException;
import com.mivira.sdk.core.http.ZdzqRequestUtils;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.DefaultInfoRequest;
import com.mivira.sdk.core.http.params.TypedDataParam;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.AutoLoginDialog;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.core.main.common.MessageDialog;
import com.mivira.sdk.core.main.common.MptGuideHelper;
import com.mivira.sdk.core.main.report.ReportManager;
import com.mivira.sdk.core.own.OwnSdkPlatform;
import com.mivira.sdk.core.own.facebook.FacebookManager;
import com.mivira.sdk.core.own.facebook.UserInfo;
import com.mivira.sdk.core.own.facebook.LoginListener;
import com.mivira.sdk.core.own.firebase.FirebaseManager;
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
import com.mivira.sdk.framework.view.common.TipsDialog;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.mivira.sdk.framework.view.dialog.FadeExit.FadeExit;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理类
 * 登录逻辑入口类
 */
public class LoginManager {
    /**
     * Used only to look up localized strings, for the network error tip and the visitor texts; it
     * never hosts a dialog.
     */
    private Context context;

    /**
     * Host for every dialog and provider sign-in. It is set by login and loginForBind and cleared
     * by release, so a provider method called before either of them passes a null activity on.
     */
    private Activity activity;
    /**
     * The choice dialog on screen, if any. showLoginDialog replaces it, while dismissLoginDialog
     * and release close it and drop the reference.
     */
    private LoginChoiceDialog loginDialog;
    private MessageDialog loadingDialog;
    /**
     * Kept only so that showAccountDialog can close an earlier bind dialog before it opens a new
     * one.
     */
    private AccountBindDialog accountDialog;

    /**
     * Target time in milliseconds from startTime to the handling of a saved-credential reply.
     * syncLogin waits only for whatever part of it has not already passed.
     */
    private static final long DEFAULT_TIME = 0;
    /**
     * Stamped in the auto-login timeout just before syncLogin runs. syncLogin is its only reader
     * and falls back to the current time when it is not positive.
     */
    private long startTime = 0;
    /**
     * Set when the user taps switch account on the auto-login prompt. The timeout and both
     * syncLogin replies check it and stop, and it is reset each time a new prompt opens.
     */
    private boolean cancelled = false;
    /**
     * Set only by the guest branch of login(). It is cleared when a new visitor account is created
     * and on every failure.
     */
    private boolean guestLogin;

    /**
     * Static, so it is shared by every instance. It selects BindEvent or LoginEvent for the result
     * and is reset to false after every success or failure.
     */
    static boolean bindMode;

    /**
     * Only the context is taken here. The activity arrives later through login or loginForBind,
     * and every other method depends on it.
     */
    public LoginManager(Context context) {
        this.context = context;
    }

    /**
     * Sign-in is started from the callback handed to requestDefault, not directly, so it runs only
     * when that helper calls it. The result returns through googleListener.
     */
    void loginGoogle() {
        // The same type code goes to requestDefault here and to postLogin in the matching
        // listener. The two must stay paired for each provider.
        ZdzqRequestUtils.requestDefault(activity, ZdzqConstants.TYPE_GOOGLE, true,
                () -> GoogleHelper.getInstance().signIn(activity, googleListener));
    }

    // google登录回调
    private GoogleLoginListener googleListener = new GoogleLoginListener() {
        @Override
        public void onSuccess(GoogleUser user) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("u_geb", user.getPlayerId());
                obj.put("r_ug", user.getDisplayName());
                obj.put("googleName", user.getGoogleName());
                obj.put("ia__qpmfb", user.getGoogleToken());
                postLogin(ZdzqConstants.TYPE_GOOGLE, obj, null);
            } catch (JSONException e) {
                e.printStackTrace();
                onLoginFailed(102, "package google bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onFailure(String errMsg) {
            // Unlike Facebook, the provider's own message is kept in the failure text, with the
            // same status 102 used for a packing error.
            onLoginFailed(102, "google login error, detail --> " + errMsg);
        }
    };

    void loginFacebook() {
        ZdzqRequestUtils.requestDefault(activity, ZdzqConstants.TYPE_FB, true,
                () -> FacebookManager.getInstance().login(activity, facebookListener));
    }

    private LoginListener facebookListener = new LoginListener() {
        @Override
        public void onSuccess(UserInfo user) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("ia__qpmfb", user.getAccessToken());
                obj.put("r_ug", user.getName());
                obj.put("u_geb", user.getUserId());
                obj.put("refreshDate", user.getRefreshDate());
                obj.put("expirationDate", user.getExpiresDate());
                postLogin(ZdzqConstants.TYPE_FB, obj, null);
            } catch (JSONException e) {
                e.printStackTrace();
                onLoginFailed(102, "package facebook bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            // Every Facebook failure is reported as 103 with a fixed cancel message. errCode and
            // errMsg are not passed on.
            onLoginFailed(103, "facebook login fail, user cancel.");
        }
    };

    void loginSnapchat() {
        ZdzqRequestUtils.requestDefault(activity, ZdzqConstants.TYPE_SNAPCHAT, true,
                () -> SnapchatLogin.getInstance().login(activity, snapchatListener));
    }

    private SnapchatLoginCallback snapchatListener = new SnapchatLoginCallback() {
        @Override
        public void onSuccess(SnapchatLoginResult result) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("u_geb", result.getExternalId());
                jsonObject.put("ia__qpmfb", result.getAccessToken());
                jsonObject.put("sem", result.getDisplayName());
                jsonObject.put("avatar", result.getAvatar());
                postLogin(ZdzqConstants.TYPE_SNAPCHAT, jsonObject, null);
            } catch (JSONException e) {
                e.printStackTrace();
                onLoginFailed(102, "package snapchat bind data error, exception --> " + e.toString());
            }
        }
        @Override
        public void onError(String reason) {
            onLoginFailed(103, "snapchat login fail, " + reason);
        }
    };

    void loginWhatsapp() {
        // Unlike the other providers, the JSON from this request is handed to startLogin.
        ZdzqRequestUtils.requestWithCallback(activity, ZdzqConstants.TYPE_WHATSAPP, true,
                jsonObject -> WhatsHelper.getInstance().startLogin(activity, jsonObject, whatsappListener), null);
    }

    private LoginCallback whatsappListener = new LoginCallback() {
        @Override
        public void onSuccess(String token) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("123", token);
                postLogin(ZdzqConstants.TYPE_WHATSAPP, jsonObject, null);
            } catch (JSONException e) {
                e.printStackTrace();
                onLoginFailed(102, "package whatsapp bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onFailure(int code, String message) {
            // The code is dropped. Only the message reaches the failure event, as status 103.
            onLoginFailed(103, "whatsapp login fail, " + message);
        }
    };

    void loginTiktok() {
        ZdzqRequestUtils.requestDefault(activity, ZdzqConstants.TYPE_TIKTOK, true,
                () -> TiktokLogin.getInstance().login(activity, tiktokListener));
    }

    private TiktokLoginCallback tiktokListener = new TiktokLoginCallback() {
        @Override
        public void onSuccess(TiktokLoginResult result) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ia__qpmfb", result.getAuthCode());
                jsonObject.put("code_verifier", result.getCodeVerifier());
                postLogin(ZdzqConstants.TYPE_TIKTOK, jsonObject, null);
            } catch (JSONException e) {
                e.printStackTrace();
                onLoginFailed(102, "package tiktok bind data error, exception --> " + e.toString());
            }
        }

        @Override
        public void onError(int errorCode, String reason) {
            // errorCode is not forwarded, and only the reason text goes into the failure message.
            onLoginFailed(103, "tiktok login fail, " + reason);
        }
    };

    // 临时用户登录, 缓存登录或注册随机账号登录
    void loginAsGuest() {
        autoLogin();
    }

    /**
     * Registers a new account through DefaultInfoRequest and handles the reply like any other
     * login. The loading dialog is shown here, before the request is sent.
     */
    private void requestUserInfo() {
        LoadingDialog.show(activity);
        DefaultInfoRequest registerRequest = new DefaultInfoRequest();
        x.http().post(registerRequest, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialog.dismiss();
                // An ApiException carries a server message, which is shown and forwarded as 101.
                // Any other throwable is a transport error: the generic network tip is shown and
                // it is forwarded as 105 with its toString.
                if (ex instanceof ApiException) {
                    ViewUtils.sdkShowTips(activity, ((ApiException) ex).getErrorMessage());
                    onLoginFailed(101, ((ApiException) ex).getErrorMessage());
                } else {
                    ViewUtils.sdkShowTips(activity, ResUtil.getString("network_error", context));
                    onLoginFailed(105, ex.toString());
                }
            }

            @Override
            public void onSuccess(ZdzqResponse result) {
                // The loading dialog is closed before either result is handled, so it never
                // outlives the request.
                LoadingDialog.dismiss();
                app.user.UserInfo user = app.user.UserInfo.fromAccountJson(result.data);
                if (user != null) {
                    // The new account is stored as the visitor record, so the next guest login
                    // takes the cached path in tryCachedLogin.
                    app.user.UserInfo.setVisitorId(user.toPasswordJson());
                    if (guestLogin) {
                        guestLogin = false;
                    }
                    onLoginSuccess(result, user);
                } else {
                    onLoginFailed(102, "user data parse error, user is null.");
                }
            }
        });
    }

    /**
     * Reads the stored visitor record. A null parse result or missing credentials both lead to
     * registering a new account instead.
     */
    private void tryCachedLogin() {
        String userData = app.user.UserInfo.getVisitorId();
        app.user.UserInfo userInfo = app.user.UserInfo.fromUserJson(userData);
        // A cached visitor is reused only when both a name and a password are present. Otherwise a
        // new account is requested from the server.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName()) && !TextUtils.isEmpty(userInfo.getPassword())) {
            // Type 1 sends the stored credentials with no provider JSON, as syncLogin also does.
            postLogin(ZdzqConstants.TYPE_ACCOUNT, null, userInfo);
            return;
        }
        requestUserInfo();
    }

    /**
     * Shared entry for loginAsGuest and the guest branch of login. It always goes through the
     * visitor cache check first.
     */
    private void autoLogin() {
        tryCachedLogin();
    }

    /**
     * Closes the choice dialog only when it is showing, but always drops the reference, so the
     * next show builds a fresh dialog.
     */
    private void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginDialog = null;
    }

    private void showLoginDialog() {
        // Any open dialog is closed first so two login dialogs never stack. The new dialog gets
        // this manager to report back to.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginDialog = null;
        loginDialog = new LoginChoiceDialog(activity, this);
        loginDialog
                .showAnim(new FadeEnter())
                .dismissAnim(new FadeExit())
                .dimEnabled(true)
                .show();
    }

    // 展示登录弹窗
    public void openLoginDialog() {
        // Public entry that opens the chooser without touching activity or bindMode, so it uses
        // whatever the last login or loginForBind set.
        showLoginDialog();
    }

    /**
     * Entry for a normal login. It stores the activity that every later dialog and request uses,
     * and clears bindMode so the result is posted as a LoginEvent.
     */
    public void login(Activity activity) {
        this.activity = activity;
        bindMode = false;
        // After a logout, auto-login is skipped and the user must pick an account.
        if (SDKData.isIsDoLogout()) {
            showLoginDialog();
            return;
        }

        // Order of precedence: the last logged-in user, then the one-time guest switch, then the
        // dialog.
        String lastUser = SDKData.getUserLastLogin();
        if (!TextUtils.isEmpty(lastUser)) {
            // 切换账号
            loginWithLastUser(lastUser);
        } else if (SDKData.getGuestLoginSwitchStatus()) {
            // The switch is cleared before logging in, so guest auto-login happens at most once
            // even if it fails.
            SDKData.setGuestLoginSwitchStatus(false);
            // 游客登录
            guestLogin = true;
            autoLogin();
        } else {
            // 登录弹窗
            showLoginDialog();
        }
    }

    /**
     * Opens the same chooser as login, but with bindMode set, so the result goes out as a
     * BindEvent. No saved user or guest shortcut is tried.
     */
    public void loginForBind(Activity activity) {
        this.activity = activity;
        bindMode = true;
        showLoginDialog();
    }

    /**
     * The field loadingDialog is a separate dialog from the static LoadingDialog used for
     * requests. Any failure here is swallowed so the guide never blocks a finished login.
     */
    private void handleAccountData(JSONObject header) {
        if (header != null) {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
                Activity currentActivity = activity;
                // Falls back to the SDK's init activity when this manager has none, for example
                // after release().
                if (currentActivity == null) {
                    currentActivity = SdkImpl.getInitActivity();
                }
                if (currentActivity != null) {
                    // A main-looper Handler is passed, so the guide helper has a UI-thread handler
                    // whatever thread the network callback runs on.
                    MptGuideHelper.showGuideAfterLogin(currentActivity, header, new Handler(Looper.getMainLooper()));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parses the saved last-user record. When it holds credentials, the auto-login prompt opens,
     * which either lets the user switch account or sends the saved credentials when it times out.
     */
    private void loginWithLastUser(String lastUser) {
        app.user.UserInfo userInfo = app.user.UserInfo.fromUserJson(lastUser);
        // Auto-login needs both a user name and a password. A record missing either opens the
        // login dialog instead.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName()) && !TextUtils.isEmpty(userInfo.getPassword())) {
            // Reset before each prompt so a switch from an earlier prompt does not suppress this
            // auto-login.
            cancelled = false;
            AutoLoginDialog.show(activity, new AutoLoginDialog.SwitchAccountCallback() {
                @Override
                public void onSwitch() {
                    // Set before the dialog swap so a timeout firing afterwards and any reply
                    // already in flight both return early.
                    cancelled = true;
                    dismissAuthDialog();
                    showLoginDialog();
                }
            }, new AutoLoginDialog.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    if (cancelled) {
                        return;
                    }
                    // The clock starts at the end of the prompt, so syncLogin measures only the
                    // request time against DEFAULT_TIME.
                    startTime = System.currentTimeMillis();
                    syncLogin(userInfo);
                }
            });
        } else {
            showLoginDialog();
        }
    }

    /**
     * Provider logins pass JSON and a null user. The credential path passes a null JSON and a
     * user.
     */
    private void postLogin(final int type, JSONObject json, final app.user.UserInfo userInfo) {
        TypedDataParam param = new TypedDataParam(type, json, userInfo);
        // Shown before the request is sent. Both onError and onSuccess dismiss it before they
        // report, so every completed reply closes it.
        LoadingDialog.show(activity);
        x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingDialog.dismiss();
                // Same mapping as requestUserInfo: 101 with the server's message, and 105 with the
                // exception text for anything else.
                if (ex instanceof ApiException) {
                    ViewUtils.sdkShowTips(activity, ((ApiException) ex).getErrorMessage());
                    onLoginFailed(101, ((ApiException) ex).getErrorMessage());
                } else {
                    ViewUtils.sdkShowTips(activity, ResUtil.getString("network_error", context));
                    onLoginFailed(105, ex.toString());
                }
            }

            @Override
            public void onSuccess(ZdzqResponse result) {
                LoadingDialog.dismiss();
                // Unlike requestUserInfo, nothing is saved as the visitor record here, so a
                // provider login leaves the cached guest untouched.
                app.user.UserInfo user = app.user.UserInfo.fromAccountJson(result.data);
                if (user != null) {
                    onLoginSuccess(result, user);
                } else {
                    onLoginFailed(102, "user data parse error, user is null.");
                }
            }
        });
    }

    /**
     * Sends the saved credentials for the auto-login path without a loading dialog. The auto-login
     * prompt stays up until onLoginSuccess or onLoginFailed closes it.
     */
    private void syncLogin(app.user.UserInfo userInfo) {
        // A null user cannot be sent, so the prompt is closed and the chooser opens instead. No
        // failure event is posted.
        if (userInfo == null) {
            dismissAuthDialog();
            showLoginDialog();
            return;
        }
        // The local copy shadows the field. When the field was never set (0 or less), timing
        // starts now so the elapsed time is never measured from 0.
        long startTime = this.startTime;
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }

        TypedDataParam param = new TypedDataParam(ZdzqConstants.TYPE_ACCOUNT, null, userInfo);
        // Copied into a final local so both callbacks measure from the value fixed when the
        // request was sent.
        final long finalStartTime = startTime;
        x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (cancelled) {
                    return;
                }
                // Delay is DEFAULT_TIME minus the time since the request started. With
                // DEFAULT_TIME 0 and a reply after 300 ms it is -300, so the task runs at once.
                long dt = System.currentTimeMillis() - finalStartTime;
                final long delay = DEFAULT_TIME - dt;

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (ex instanceof ApiException) {
                            ViewUtils.sdkShowTips(activity, ((ApiException) ex).getErrorMessage());
                            onLoginFailed(101, ((ApiException) ex).getErrorMessage());
                        } else {
                            ViewUtils.sdkShowTips(activity, ResUtil.getString("network_error", context));
                            onLoginFailed(105, ex.toString());
                        }
                    }
                };

                // Only a positive delay with a live activity is scheduled on the decor view
                // through the UI thread. Otherwise, including after release() has cleared the
                // activity, the task runs at once on the callback's thread.
                if (delay > 0 && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getWindow().getDecorView().postDelayed(task, delay);
                        }
                    });
                } else {
                    task.run();
                }
            }

            @Override
            public void onSuccess(final ZdzqResponse result) {
                // A reply that arrives after the user tapped switch account is ignored so it
                // cannot log in over the account the user is choosing.
                if (cancelled) {
                    return;
                }
                // Same padding rule as the error path: delay = DEFAULT_TIME - elapsed, and the
                // task runs at once when this is not positive.
                long dt = System.currentTimeMillis() - finalStartTime;
                final long delay = DEFAULT_TIME - dt;

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // Parsing is done inside the task, so a delayed reply is parsed only when
                        // it is finally handled.
                        app.user.UserInfo user = app.user.UserInfo.fromAccountJson(result.data);
                        if (user != null) {
                            onLoginSuccess(result, user);
                        } else {
                            onLoginFailed(102, "user data parse error, user is null.");
                        }
                    }
                };
                if (delay > 0 && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getWindow().getDecorView().postDelayed(task, delay);
                        }
                    });
                } else {
                    task.run();
                }
            }
        });
    }

    /**
     * Called from the success, failure, switch and null-user paths alike, whether or not the
     * auto-login prompt was ever opened.
     */
    private void dismissAuthDialog() {
        AutoLoginDialog.dismiss();
    }

    /**
     * Stored link settings are overwritten only when "openyydb" is present and non-empty. Missing
     * keys store type 0 and an empty URL.
     */
    private void saveLoginLinks(JSONObject header) {
        if (header == null) {
            return;
        }
        try {
            JSONObject yydb = header.optJSONObject("openyydb");
            if (yydb != null && yydb.length() != 0) {
                int yydbType = yydb.optInt("yydb_type", 0);
                String yydbUrl = yydb.optString("yydb", "");

                SDKData.setLoginLinkType(yydbType);
                SDKData.setLoginLinkUrl(yydbUrl);
            }
        } catch (Exception e) {
        }
    }

    // 登录&注册成功
    public void onLoginSuccess(ZdzqResponse result, app.user.UserInfo userInfo) {
        // Dialogs are closed first so none is left over the game once the event is posted.
        dismissAuthDialog();
        dismissLoginDialog();

        // A body that is not a JSON object skips the guide and link handling but still completes
        // the login.
        try {
            // result.data is parsed again here, separately from fromAccountJson, to read the guide
            // and link settings from the same body.
            JSONObject header = new JSONObject(result.data);
            handleAccountData(header);
            saveLoginLinks(header);
        } catch (JSONException e) {
        }

        // The previous user's data is cleared before the new user is stored, so nothing from the
        // old account is carried over.
        SDKData.cleanUserData();
        SDKData.setSdkUser(userInfo);
        // This full record is what login() reads back as the last user. It must keep the user name
        // and password, or loginWithLastUser falls back to the dialog.
        SDKData.setUserLastLogin(userInfo.toFullJson());
        // The user is added to the saved account history after the session and last-login record
        // are set.
        app.user.HistoryManager.save(userInfo);

        try {
            // The float window may not exist yet. Any failure while refreshing it is swallowed, so
            // it never stops the login from completing.
            if (OwnSdkPlatform.getFloatWindow() != null) {
                OwnSdkPlatform.getFloatWindow().fetchUserCenterData();
            }
        } catch (Exception e) {
        }

        // User type "2" is treated as a new registration and reported to all three analytics
        // channels. Other types post no registration event.
        if ("2".equals(userInfo.getUserType())) {
            // google统计注册事件
            FirebaseManager.getInstance().reportSubmit("sdkReg");
            // 大数据统计注册事件
            ReportManager.getInstance().reportSubmit("sdkReg", "");
            // facebook统计注册事件
            FacebookManager.getInstance().logCompleteRegistration("sdkReg");
        }
        // 回调
        if (!bindMode) {
            // Posted only after the user state is saved, so listeners read the new user. The event
            // type follows bindMode, which is cleared just after.
            Bus.getDefault().post(accountevent.LoginEvent.of(userInfo.toTokenJson()));
        } else {
            Bus.getDefault().post(accountevent.BindEvent.of(userInfo.toTokenJson()));
        }
        bindMode = false;
    }

    /**
     * Opens the bind dialog for the given user's account, after closing any earlier one. The
     * listener receives the dialog's register result.
     */
    public void showAccountDialog(final app.user.UserInfo userInfo, AccountBindDialog.RegisterSuccessListener listener) {
        if (accountDialog != null && accountDialog.isShowing()) {
            accountDialog.dismiss();
        }
        accountDialog = null;
        // The dialog is created from this user's name and password, so both must be set before it
        // is called.
        accountDialog = new AccountBindDialog(activity, userInfo.getUserName(), userInfo.getPassword(), listener);
        accountDialog
                .showAnim(new FadeEnter())
                .dismissAnim(new FadeExit())
                .dimEnabled(true)
                .show();
    }

    /**
     * Joins the two localized texts, with a grey span on the prefix and a red span on the suffix,
     * and passes the result to a confirm tip.
     */
    private void showVisitorTips(final app.user.UserInfo userInfo) {
        String visitorTipsPrefix = ResUtil.getString("visitor_login_tips_1", context);
        String visitorTipsSuffix = ResUtil.getString("visitor_login_tips_2", context);

        SpannableStringBuilder msg = new SpannableStringBuilder();
        SpannableString prefix = new SpannableString(visitorTipsPrefix);
        prefix.setSpan(new ForegroundColorSpan(Color.parseColor("#9B9B9B")), 0, visitorTipsPrefix.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString suffix = new SpannableString(visitorTipsSuffix);
        suffix.setSpan(new ForegroundColorSpan(Color.parseColor("#FB4F4F")), 0, visitorTipsSuffix.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msg.append(prefix).append(suffix);

        ViewUtils.showTipsConfirm(activity, msg.toString(), new TipsDialog.TipsConfirmCallback() {
            // The event is posted only when the user confirms. bindMode is read at tap time, so it
            // reflects any reset already made by onLoginSuccess or onLoginFailed.
            @Override
            public void onConfirm() {
                // 回调
                if (!bindMode) {
                    Bus.getDefault().post(accountevent.LoginEvent.of(userInfo.toTokenJson()));
                } else {
                    Bus.getDefault().post(accountevent.BindEvent.of(userInfo.toTokenJson()));
                }
            }
        });
    }

    /**
     * Status codes used here: 101 is a server API error with its message, 102 is a data packaging
     * or parse error, 103 is a provider login failure, and 105 is any other request error.
     */
    private void onLoginFailed(int status, String error) {
        // bindMode is read for the event before it is reset. Both flags end false, so the next
        // login starts in normal mode.
        guestLogin = false;
        // 回调
        if (!bindMode) {
            Bus.getDefault().post(accountevent.LoginEvent.of(status, error));
        } else {
            Bus.getDefault().post(accountevent.BindEvent.of(status, error));
        }
        bindMode = false;
        // The dialogs close after the event is posted, on every failure path, including failures
        // that come before any dialog was shown.
        dismissAuthDialog();
        dismissLoginDialog();
    }

    /**
     * Clearing activity means later callbacks see null: syncLogin then runs results at once, and
     * handleAccountData uses the SDK's current activity.
     */
    public void release() {
        // 释放资源
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing, so nothing here holds on
        // to the released activity.
        loginDialog = null;
        activity = null;
    }
}
