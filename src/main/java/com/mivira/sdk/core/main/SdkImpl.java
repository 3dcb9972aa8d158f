/*
 * Implements the public ISdk entry points. Each call checks its arguments, is gated on static init
 * and login flags, and hands the real work to a PlatformManager. Most outcomes are not returned
 * directly: they are posted as result events on the Bus, and the CallbackRegistry registered in
 * the constructor routes them to the callback stored for that operation. Startup runs sdkInit →
 * initSdk → a network check → onNetworkReady → startPlatformInit → InitManager, whose listener
 * feeds the platform. A login requested before init is parked and replayed later. When the host
 * activity finishes, the stop and destroy hooks clear and unregister the registry.
 */
package com.mivira.sdk.core.main;

import static com.mivira.sdk.core.api.ZdzqConstants.Status.SDK_ERR;
import static com.mivira.sdk.core.api.ZdzqConstants.Status.SERVER_ERR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.mivira.sdk.core.api.ISdk;
import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.api.callback.ZdzqCallback;
import com.mivira.sdk.core.api.callback.ZdzqLogoutCallback;
import com.mivira.sdk.core.api.entity.ZdzqPayInfo;
import com.mivira.sdk.core.api.entity.ZdzqSubmitInfo;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.core.main.netstate.NetworkChecker;
import com.mivira.sdk.core.own.OwnSdkPlatform;
import com.mivira.sdk.core.own.common.LinkOpener;
import com.mivira.sdk.core.own.floatwindow.FloatBallManager;
import com.mivira.sdk.core.own.snapchat.SnapchatShare;
import com.mivira.sdk.core.own.tiktok.TiktokShare;
import com.mivira.sdk.core.platform.PlatformManager;
import com.mivira.sdk.framework.common.SdkLocaleHelper;
import com.mivira.sdk.framework.log.LogFactory;
import com.mivira.sdk.framework.log.SDKLog;
import com.mivira.sdk.framework.safe.VerifyMnqUtils;
import com.mivira.sdk.framework.utils.Utils;
import com.mivira.sdk.framework.xbus.Bus;

import org.json.JSONException;
import org.json.JSONObject;

import event.ActivityHolder;
import event.ActivityResult;
import event.ActivityWrapper;
import event.InitEvent;
import event.LoginResult;
import event.PayResult;
import event.StatusResult;
import event.EventResult;
import event.SwitchResult;

public class SdkImpl implements ISdk {
    public static SDKLog log = LogFactory.getLog("sdk", true);
    private static String sdkAppKey;
    /**
     * Holds the per-operation callbacks and receives the Bus result events. Setters such as
     * setPayCallback must run before the matching event is posted, or the event has no callback to
     * reach.
     */
    private CallbackRegistry callbackRegistry;
    /**
     * Created lazily on the first startPlatformInit and reused on later init attempts, for example
     * the retry from sdkOnActivityResult.
     */
    private InitManager initManager;
    private static Activity initActivity;
    private PlatformManager platform;
    /**
     * These two fields are filled only when sdkLogin arrives before the SDK is initialized.
     * resumePendingLogin replays them only when both are non-null.
     */
    private Activity pendingLoginActivity;
    private ZdzqCallback pendingLoginCallback;
    private static ZdzqCallback initCallback;
    private static final String TAG = "sdk";
    /**
     * Every flag accessor locks on SdkImpl.class, so each single read or write is consistent
     * across threads. A check followed by an action, as in sdkLogin, is not held under one lock.
     */
    public static synchronized boolean isLoginPending() {
        return loginPending;
    }

    public static synchronized void setLoginPending(boolean loginPending) {
        SdkImpl.loginPending = loginPending;
    }

    /**
     * Set only through setInitialized. This file only reads it, to reject or park calls.
     */
    private static boolean initialized = false;
    private static boolean loginPending = false;
    /**
     * This file only ever sets it to false: at the start of login, logout and account switch. A
     * true value has to come through setLoggedIn.
     */
    private static boolean loggedIn = false;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    public static synchronized void setLoggedIn(boolean loggedIn) {
        SdkImpl.loggedIn = loggedIn;
    }

    public static synchronized void setInitialized(boolean initialized) {
        SdkImpl.initialized = initialized;
    }
    /**
     * The registry is registered on the Bus before PlatformManager is built, so any event posted
     * from then on can reach it.
     */
    public SdkImpl() {
        callbackRegistry = new CallbackRegistry(this);
        Bus.getDefault().register(this.callbackRegistry);
        this.platform = new PlatformManager(this);
    }
    /**
     * Reached only from the network-success branch in initSdk.
     */
    private void onNetworkReady() {
        startPlatformInit();
    }
    @Override
    public void openUserCenter(final Activity activity, final ZdzqCallback callback) {
        if (activity == null || callback == null) {
            throw new RuntimeException("sdk exception. param contain null, please check openUserCenter api.");
        } else if (!isInitialized()) {
            callback.onFail(SDK_ERR, "sdk not initial.");
        } else if (!isLoggedIn()) {
            callback.onFail(SDK_ERR, "sdk not login.");
        } else if (!SDKData.getFwGameSwitchStatus()) {
            callback.onFail(SDK_ERR, "fw disabled.");
        } else {
            final FloatBallManager fw = OwnSdkPlatform.getFloatWindow();
            if (fw == null) {
                callback.onFail(SDK_ERR, "fw manager null.");
            } else {
                activity.runOnUiThread(() -> {
                    try {
                        // The user-level float-window switch is forced on before the ball is
                        // shown. Any Throwable from showing the overlay is reported as SDK_ERR
                        // instead of escaping the UI thread.
                        if (! SDKData.getFwSwitchStatus()) {
                            SDKData.setFwSwitchStatus(true);
                        }
                        fw.onBallShown();
                        fw.showHalfOverlay();
                        callback.onSuccess("open user center success");
                    } catch (final Throwable e) {
                        callback.onFail(SDK_ERR, "open user center failed: " + e.getMessage());
                    }
                });
            }
        }
    }

    @Override
    public void sdkGameExit(final Activity activity, final ZdzqCallback callback) {
        log.print("sdkGameExit called.");
        if (activity == null || callback == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkGameExit api.");
        }
        this.callbackRegistry.setExitCallback(callback);
        this.platform.exit(activity);
    }

    @Override
    public String sdkGetConfig(final Activity activity) {
        log.print("sdkGetConfig called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkGetConfig api.");
        }
        final JSONObject obj;
        try {
            obj = new JSONObject(SDKApplication.getSdkConfig().toString());
        } catch (JSONException e) {
            throw new RuntimeException("sdk exception. sdk config is not json.", e);
        }
        return obj.toString();
    }

    @Override
    public void sdkInit(final Activity activity, final String sdkAppKey, final ZdzqCallback callback) {
        log.print("sdkInit called.");
        if (activity == null || callback == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkInit api.");
        }
        // Startup code later reads these static copies: startPlatformInit the activity, the retry in
        // sdkOnActivityResult all three.
        initActivity = activity;
        SdkImpl.sdkAppKey = sdkAppKey;
        initCallback = callback;
        // The parameters are passed on unchanged. initSdk is also the entry point for the retry,
        // which supplies the stored static copies instead.
        this.initSdk(activity, sdkAppKey, callback);
    }

    @Override
    public void sdkLogin(final Activity activity, final ZdzqCallback callback) {
        log.print("sdkLogin called.");
        if (activity == null || callback == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkLogin api.");
        }
        if ( !isInitialized()) {
            log.print("sdk not init.");
            setLoginPending(true);
            this.pendingLoginActivity = activity;
            this.pendingLoginCallback = callback;
            return;
        }
        setLoginPending(false);
        this.callbackRegistry.setLoginCallback(callback);
        // isLoggedIn stays false for the whole login attempt. Calls that require login, such as
        // pay and submit, are therefore rejected until a success path sets the flag again.
        setLoggedIn(false);
        NetworkChecker.requireNetworkWithDialog(activity, new NetworkChecker.NetworkCallback() {
            @Override
            public void onSuccess() {
                SdkImpl.this.platform.login(activity);
            }
            @Override
            public void onFailure() {
                Bus.getDefault().post(LoginResult.create(SERVER_ERR, "network error. please check."));
            }
        });
    }

    @Override
    public void sdkLogout(final Activity activity) {
        if ( !isInitialized()) {
            log.print("sdk not init.");
            return;
        }
        SDKData.cleanUserData();
        setLoggedIn(false);
        SDKData.setIsDoLogout(true);
        this.platform.logout(activity);
    }

    @Override
    public void sdkOnActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        log.print("sdkOnActivityResult called.");
        // The 645 / RESULT_OK check runs before the activity null check, so the retry happens even
        // when activity is null. For example, requestCode 645 with RESULT_OK reruns initSdk with
        // the activity, key and callback stored by the last sdkInit. Any other code pair skips the
        // retry.
        if (requestCode == 645 && resultCode == Activity.RESULT_OK) {
            initSdk(initActivity, sdkAppKey, initCallback);
        }
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnActivityResult api.");
        }
        // The ActivityResult event goes out on the Bus before the platform handles the same
        // result.
        Bus.getDefault().post(new ActivityResult(requestCode, resultCode, data, activity));
        this.platform.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void sdkOnConfigurationChanged(final Activity activity, final Configuration newConfig) {
        log.print("sdkOnConfigurationChanged called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnConfigurationChanged api.");
        }
        this.platform.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void sdkOnCreate(final Activity activity) {
        log.print("sdkOnCreate called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnCreate api.");
        }
        this.platform.onCreate(activity);
    }

    @Override
    public void sdkOnDestroy(final Activity activity) {
        log.print("sdkOnDestroy called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnDestroy api.");
        }
        this.platform.onDestroy(activity);
        // The registry is cleared and unregistered only when the activity is finishing. sdkOnStop
        // does the same, so both may run for one finishing activity. The field is not reset to
        // null, and the registry is not registered again.
        if (activity.isFinishing() && this.callbackRegistry != null) {
            this.callbackRegistry.clear();
            Bus.getDefault().unregister(this.callbackRegistry);
        }
    }

    @Override
    public void sdkOnNewIntent(final Activity activity, final Intent intent) {
        log.print("sdkOnNewIntent called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnNewIntent api.");
        }
        this.platform.onNewIntent(activity, intent);
    }

    @Override
    public void sdkOnPause(final Activity activity) {
        log.print("sdkOnPause called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnPause api.");
        }
        this.platform.onPause(activity);
        // The paused activity is posted as an ActivityHolder after the platform's own pause
        // handling. sdkOnResume posts an ActivityWrapper in the same order.
        Bus.getDefault().post(new ActivityHolder(activity));
    }

    @Override
    public void sdkOnRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        log.print("sdkOnRequestPermissionsResult called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnRequestPermissionsResult api.");
        }
        this.platform.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void sdkOnRestart(final Activity activity) {
        log.print("sdkOnRestart called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnRestart api.");
        }
        this.platform.onRestart(activity);
    }

    @Override
    public void sdkOnResume(final Activity activity) {
        log.print("sdkOnResume called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnResume api.");
        }
        this.platform.onResume(activity);
        Bus.getDefault().post(new ActivityWrapper(activity));
    }

    @Override
    public void sdkOnStart(final Activity activity) {
        log.print("sdkOnStart called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnStart api.");
        }
        this.platform.onStart(activity);
    }

    @Override
    public void sdkOnStop(final Activity activity) {
        log.print("sdkOnStop called.");
        if (activity == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOnStop api.");
        }
        this.platform.onStop(activity);
        if (activity.isFinishing() && this.callbackRegistry != null) {
            this.callbackRegistry.clear();
            Bus.getDefault().unregister(this.callbackRegistry);
        }
    }

    @Override
    public void sdkOpenLink(final Activity activity, String url, final ZdzqCallback callback) {
        log.print("sdkOpenLink called.");
        if (activity == null || callback == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkOpenLink api.");
        }
        if (!isInitialized()) {
            callback.onFail(SDK_ERR, "sdk not initial.");
        } else if (!isLoggedIn()) {
            callback.onFail(SDK_ERR, "sdk not login.");
        } else {
            if (TextUtils.isEmpty(url)) {
                url = SDKData.getLoginLinkUrl();
            }
            final int openType = SDKData.getLoginLinkType();
            if (openType == 0) {
                callback.onFail(SDK_ERR, "No configuration, openType=" + openType);
            } else {
                LinkOpener.openLink(activity, url, openType, callback);
            }
        }
    }

    @Override
    public void sdkPay(final Activity activity, final ZdzqPayInfo payInfo, final ZdzqCallback callback) {
        log.print("sdkPay called.");
        if (activity == null || payInfo == null || callback == null) {
            LoadingDialog.dismiss();
            SDKData.setPayInProgress(false);
            throw new RuntimeException("sdk exception. param contain null, please check sdkPay api.");
        }
        this.callbackRegistry.setPayCallback(callback);
        if (!isInitialized()) {
            LoadingDialog.dismiss();
            SDKData.setPayInProgress(false);
            Bus.getDefault().post(PayResult.failure("sdk not initial."));
        } else if (!isLoggedIn()) {
            LoadingDialog.dismiss();
            SDKData.setPayInProgress(false);
            Bus.getDefault().post(PayResult.failure("sdk not login."));
        } else {
            NetworkChecker.requireNetworkWithTips(activity, new NetworkChecker.NetworkCallback() {
                @Override
                public void onSuccess() {
                    // The pay details are handed to the platform as the hash form from
                    // payInfo.toHash(), not as the ZdzqPayInfo object.
                    SdkImpl.this.platform.pay(activity, payInfo.toHash());
                }
                @Override
                public void onFailure() {
                    LoadingDialog.dismiss();
                    SDKData.setPayInProgress(false);
                    Bus.getDefault().post(PayResult.failure("network error. please check."));
                }
            });
        }
    }

    @Override
    public void sdkSnapShare(final Activity activity, final int shareType, final JSONObject shareParam, final ZdzqCallback callback) {
        log.print("sdkSnapShare called.");
        if (activity == null || callback == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkSnapShare api.");
        }
        if (!isInitialized()) {
            callback.onFail(SDK_ERR, "sdk not initial.");
        } else {
            try {
                final Intent intent = SnapchatShare.createShareIntent(activity.getApplicationContext(), shareType, shareParam);
                activity.startActivityForResult(intent, ZdzqConstants.SNAPCHAT_SHARE_IMAGE_REQUEST_CODE);
                callback.onSuccess("");
            } catch (final Throwable e) {
                callback.onFail(SDK_ERR, "snap share error: " + e);
            }
        }
    }

    @Override
    public void sdkSubmitInfo(final Activity activity, final ZdzqSubmitInfo submitInfo, final ZdzqCallback callback) {
        log.print("sdkSubmitInfo called.");
        if (activity == null || submitInfo == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkSubmitInfo api.");
        }
        this.callbackRegistry.setSubmitCallback(callback);
        if (!isInitialized()) {
            Bus.getDefault().post(EventResult.ofCodeAndMsg(SDK_ERR, "sdk not initial."));
        } else if (!isLoggedIn()) {
            Bus.getDefault().post(EventResult.ofCodeAndMsg(SDK_ERR, "sdk not login."));
        } else {
            this.platform.submitRoleInfo(activity, submitInfo.toHash());
        }
    }

    @Override
    public void sdkSwitchAccount(final Activity activity, final ZdzqCallback callback) {
        log.print("sdkSwitchAccount called.");
        if (activity == null || callback == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkSwitchAccount api.");
        }
        this.callbackRegistry.setSwitchCallback(callback);
        if (!isInitialized()) {
            Bus.getDefault().post(SwitchResult.ofSwitch(SDK_ERR, "sdk not initial."));
            return;
        }
        setLoggedIn(false);
        NetworkChecker.requireNetworkWithTips(activity, new NetworkChecker.NetworkCallback() {
            @Override
            public void onSuccess() {
                SdkImpl.this.platform.switchAccount(activity);
            }
            @Override
            public void onFailure() {
                Bus.getDefault().post(SwitchResult.ofSwitch(SERVER_ERR, "network error. please check."));
            }
        });
    }

    @Override
    public void sdkSwitchLanguage(Activity activity, final String tag, ZdzqCallback callback) {
        log.print("sdkSwitchLanguage called.");
        if (activity == null || callback == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkSwitchLanguage api.");
        }
        activity.runOnUiThread(() -> {
            try {
                SdkLocaleHelper.applyLanguageTag(tag);
                Context appContext = SdkLocaleHelper.wrap(activity.getApplicationContext());
                Utils.init(appContext);
                Bus.getDefault().post(StatusResult.success(tag));
                callback.onSuccess(SDKData.getSdkUiLanguageTag());
            } catch (Throwable e) {
                log.print("sdkSwitchLanguage error: " + e.getMessage());
                Bus.getDefault().post(StatusResult.failure(tag));
                callback.onFail(SDK_ERR, e.getMessage() != null ? e.getMessage() : "switch language failed");
            }
        });
    }

    @Override
    public void sdkTiktokShare(final Activity activity, final int shareType, final JSONObject shareParam, final ZdzqCallback callback) {
        log.print("sdkTiktokShare called.");
        if (activity == null || callback == null) {
            throw new RuntimeException("sdk exception. param contain null, please check sdkTiktokShare api.");
        }
        if (!isInitialized()) {
            callback.onFail(SDK_ERR, "sdk not initial.");
        } else {
            try {
                TiktokShare.share(activity, shareType, shareParam, callback);
            } catch (final Throwable e) {
                callback.onFail(SDK_ERR, "tiktok share error: " + e);
            }
        }
    }

    @Override
    public void setLogoutCallback(final ZdzqLogoutCallback callback) {
        log.print("setLogoutCallback called.");
        if (callback == null) {
            throw new RuntimeException("jihe sdk exception. param contain null, please check setLogoutCallback api.");
        }
        this.callbackRegistry.setLogoutCallback(callback);
    }

    /**
     * Replays a parked login through sdkLogin, which checks isInitialized again. If the SDK is
     * still not initialized, the request is simply parked again.
     */
    void resumePendingLogin() {
        if (pendingLoginActivity != null && pendingLoginCallback != null) {
            sdkLogin(pendingLoginActivity, pendingLoginCallback);
        }
    }

    /**
     * Used both by sdkInit and by the 645 retry, so each step must tolerate running more than
     * once. User data is wiped on every call, and the callback and app key are stored again.
     */
    public void initSdk(final Activity activity, final String sdkAppKey, final ZdzqCallback callback) {
        SDKApplication.doAfterAgree();
        // When VerifyMnqUtils.verifyMnq returns true, the device user tag is set to "1". Otherwise
        // the tag is left as it was.
        if (VerifyMnqUtils.verifyMnq(activity)) {
            DeviceIdentity.setUserTag("1");
        }

        this.callbackRegistry.setInitCallback(callback);
        SDKData.setSdkAppKey(sdkAppKey);
        SDKData.cleanUserData();
        // The deep link is read before the network check, so it is recorded even when init then
        // fails for lack of network.
        this.handleDeepLink(activity);
        NetworkChecker.requireNetworkWithDialog(activity,new NetworkChecker.NetworkCallback() {
            @Override
            public void onSuccess() {
                SdkImpl.this.onNetworkReady();
            }
            @Override
            public void onFailure() {
                // A network failure posts an InitEvent with SERVER_ERR, which the registry routes
                // to the init callback stored above. No retry starts here.
                Bus.getDefault().post(InitEvent.create(SERVER_ERR, "network error. please check."));
            }
        });
    }

    void handleDeepLink(final Activity activity) {
        try {
            final Intent intent = activity.getIntent();
            if (intent != null) {
                final Uri intentData = intent.getData();
                if (intentData != null) {
                    final boolean isHierarchical = intentData.isHierarchical();
                    if (isHierarchical && "game".equals(intentData.getHost())) {
                        final String value = intentData.getQueryParameter("bhnitjith");
                        log.print("getAppLinkData: " + value);
                        SDKData.setDeepLinkValue(value);
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Always runs against the static initActivity from the last sdkInit, not against any activity
     * passed to later calls. The listener forwards each init result's data to
     * platform.onInitResult, and onComplete starts platform.init with that same stored activity.
     */
    private void startPlatformInit() {
        if (initManager == null) {
            initManager = new InitManager();
        }
        initManager.start(initActivity, new InitManager.InitListener() {
            @Override
            public void onInitResult(Activity activity, JSONObject data) {
                platform.onInitResult(activity, data);
            }
            @Override
            public void onComplete() {
                platform.init(initActivity);
            }
        });
    }
    /**
     * Returns null until sdkInit has been called. After that it returns the activity from the most
     * recent sdkInit.
     */
    public static Activity getInitActivity() {
        return initActivity;
    }
}
