/*
 * Implements the platform plugin for the SDK's own account, payment, exit and social features on
 * top of an event bus. Host calls start the work: init creates the account, pay and float-ball
 * managers, while login, pay, switch and exit post a progress start and delegate. The BusReceiver
 * methods turn the incoming account events into public result events and stop the progress along
 * the way. init must run first, because the shared static account manager, float ball and activity
 * are created there and are cleared again by releaseResources.
 */
package com.mivira.sdk.core.own;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import account.AccountManager;

import accountevent.BindEvent;
import accountevent.ExitEvent;
import accountevent.InitEventFactory;
import accountevent.LoginEvent;
import accountevent.LogoutEvent;
import accountevent.PayEventFactory;
import accountevent.ProgressEvent;

import event.EmptyResult;
import event.ExitGameEvents;
import event.InitEvent;
import event.LoginResult;
import event.PayResult;
import event.SwitchResult;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.core.main.polling.PollingController;
import com.mivira.sdk.core.own.common.ExitDialogHelper;
import com.mivira.sdk.core.own.facebook.FacebookManager;
import com.mivira.sdk.core.own.firebase.FirebaseManager;
import com.mivira.sdk.core.own.floatwindow.FloatBallManager;
import com.mivira.sdk.core.own.google.GoogleHelper;
import com.mivira.sdk.core.own.pay.PayOrderHandler;
import com.mivira.sdk.core.own.push.PushStatusReporter;
import com.mivira.sdk.core.own.tiktok.TiktokLogin;
import com.mivira.sdk.core.own.tiktok.TiktokShare;
import com.mivira.sdk.core.own.whatsapp.WhatsHelper;
import com.mivira.sdk.core.platform.PlatformPlugin;
import com.mivira.sdk.framework.log.LogFactory;
import com.mivira.sdk.framework.log.SDKLog;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xbus.annotation.BusReceiver;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 自有SDK的平台实现
 */
public class OwnSdkPlatform implements PlatformPlugin {

    private static final String MODULE_NAME = "own";

    public static SDKLog log = LogFactory.getLog(MODULE_NAME, true);

    /**
     * Static so the static bindAllAccounts can reach it. It is null until init runs and again
     * after releaseResources.
     */
    private static AccountManager accountManager;
    /**
     * Created in init and registered on the bus, and exposed through getFloatWindow. The lifecycle
     * methods null-check it because it is absent before init and after release.
     */
    private static FloatBallManager floatWindow;
    /**
     * Activity last passed to init, kept so bindAllAccounts has one to bind against.
     */
    private static Activity activity;
    /**
     * Per-instance pay handler created in init, which pay uses to start either Google or wallet
     * payment.
     */
    private PayOrderHandler payManager;

    /**
     * Sent with the notification permission request and matched in sdkOnRequestPermissionsResult
     * to recognize its answer.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 10086;

    @Override
    public void bindAccount(Activity activity) {
        // Passes the fixed scope "bind_all", the same one bindAllAccounts uses. This requires init
        // to have created the account manager.
        accountManager.bindAccount(activity, "bind_all");
    }

    /**
     * 退出游戏
     *
     * @param activity Activity
     */
    @Override
    public void exitGame(final Activity activity) {
        log.print("exitGame called.");
        // Progress starts before the dialog is shown. A cancel posts an exit failure with code 102
        // and a confirm posts success, and both come back through onExitEvent.
        Bus.getDefault().post(ProgressEvent.startProgress());
        ExitDialogHelper.showExit(activity, new ExitDialogHelper.ExitListener() {
            @Override
            public void onCancel() {
                Bus.getDefault().post(ExitEvent.failure(102, "user cancel."));
            }

            @Override
            public void onConfirm() {
                Bus.getDefault().post(ExitEvent.success());
            }
        });
    }

    @Override
    public String prePay(Activity activity) {
        return null;
    }

    /**
     * 初始化
     *
     * @param activity Activity
     */
    @Override
    public void init(Activity activity) {
        log.print("init called.");
        // init ends by posting a success init event, which onInitEvent forwards as the public
        // InitEvent.
        OwnSdkPlatform.activity = activity;
        floatWindow = new FloatBallManager(activity);
        // Registered so the float ball can receive posted bus events. It is released later in
        // releaseResources.
        Bus.getDefault().register(floatWindow);

        // Built with the Application rather than the Activity as its context.
        accountManager = new AccountManager(activity.getApplication());
        payManager = new PayOrderHandler(activity);

        // 初始化Google
        GoogleHelper.getInstance().initialize(activity.getApplicationContext());
        
        // 初始化Firebase
        FirebaseManager.getInstance().init(activity.getApplication());
        
        // 初始化TikTok
        TiktokLogin.getInstance().init(activity);
        
        // Facebook在onInitResult中初始化（需要从远程配置获取Facebook配置信息）

        Bus.getDefault().post(InitEventFactory.success());
    }

    /**
     * 登录
     *
     * @param activity Activity
     */
    @Override
    public void login(Activity activity) {
        log.print("login called.");
        // Before initialization, no progress is started and a LoginEvent with code 102 is posted
        // instead. onLoginEvent still forwards it and stops progress.
        if (!SdkImpl.isInitialized()) {
            Bus.getDefault().post(LoginEvent.of(102, "sdk not initial."));
            return;
        }
        Bus.getDefault().post(ProgressEvent.startProgress());
        // The progress started above is stopped in onLoginEvent when a LoginEvent arrives.
        accountManager.loginManual(activity);
    }

    /**
     * 登出
     *
     * @param activity Activity
     */
    @Override
    public void logout(Activity activity) {
        log.print("logout called.");
        // accountManager is null before init and after releaseResources, so in those states this
        // only logs and returns.
        if (accountManager == null) {
            log.print("logout failed. tAccount is null");
            return;
        }
        accountManager.logout(activity);
    }

    /**
     * 在activity的onActivityResult中可以使用的类型
     *
     * @param activity    Activity
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log.print("onActivityResult called.");
        // Only the Facebook manager receives activity results here, and the TikTok and WhatsApp
        // callbacks arrive through onNewIntent.
        FacebookManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 在onConfigurationChanged中使用
     *
     * @param activity  Activity
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        log.print("onConfigurationChanged called.");
    }

    /**
     * 在onCreate中调用
     *
     * @param activity Activity
     */
    @Override
    public void onCreate(Activity activity) {
        log.print("onCreate called.");
        // Whether the request is actually made depends on the requested flag checked in
        // requestNotificationPermission.
        requestNotificationPermission(activity);
    }

    /**
     * 在onDestroy中调用
     *
     * @param activity Activity
     */
    @Override
    public void onDestroy(Activity activity) {
        log.print("onDestroy called.");
        // releaseResources nulls each field it frees, so if onStop already released them this call
        // only stops Facebook profile tracking again.
        releaseResources();
    }

    /**
     * 在onInitResult中调用
     *
     * @param activity Activity
     * @param object   JSONObject
     */
    @Override
    public void onInitResult(Activity activity, JSONObject object) {
        // Reads three optional sub-objects of the init response, each carrying an on/off int. A
        // sub-object that is missing, not an object or empty leaves the matching flag false, and
        // so does any value other than 1.
        log.print("onInitResult" + object.toString());
        try {
            if (object.has("xwbllqj_w")) {
                JSONObject fbConfig = object.optJSONObject("xwbllqj_w");
                if (fbConfig != null && fbConfig.length() > 0) {
                    // optInt falls back to -1 when the key is missing or not numeric, so only 1
                    // enables the flag. For example, 0 or -1 both store false.
                    int isEnabled = fbConfig.optInt("u__fadw", -1);
                    SDKData.setFacebookAdsEnabled(isEnabled == 1);
                    
                    // 解析Facebook自动埋点开关
                    int autoEnabled = fbConfig.optInt("auto", -1);
                    SDKData.setFacebookAutoAdsEnabled(autoEnabled == 1);
                    
                    // 初始化Facebook SDK
                    String appId = fbConfig.optString("hdzu__pm");
                    // An empty or missing value falls back to a fixed default, so initialize
                    // always receives a non-empty id. The client token below is handled the same
                    // way.
                    if (TextUtils.isEmpty(appId)) {
                        appId = "1111111111";
                    }
                    String clientToken = fbConfig.optString("afzy");
                    if (TextUtils.isEmpty(clientToken)) {
                        clientToken = "111111111111";
                    }
                    // The chosen app id, including the default, is stored in SDKData before the
                    // Facebook SDK is initialized with it.
                    SDKData.setFacebookAppId(appId);
                    FacebookManager.getInstance().initialize(activity.getApplicationContext(), appId, clientToken);
                } else {
                    // On this path the Facebook SDK is not initialized, and only its two flags are
                    // cleared.
                    SDKData.setFacebookAdsEnabled(false);
                    SDKData.setFacebookAutoAdsEnabled(false);
                }
            } else {
                SDKData.setFacebookAdsEnabled(false);
                SDKData.setFacebookAutoAdsEnabled(false);
            }

            // 解析AppsFlyer开关
            if (object.has("yof_dx")) {
                JSONObject afConfig = object.optJSONObject("yof_dx");
                if (afConfig != null && afConfig.length() > 0) {
                    int isEnabled = afConfig.optInt("u__fadw", -1);
                    SDKData.setAfAdsEnabled(isEnabled == 1);
                } else {
                    SDKData.setAfAdsEnabled(false);
                }
            } else {
                SDKData.setAfAdsEnabled(false);
            }

            // 解析Firebase开关
            if (object.has("bp_dfxn")) {
                JSONObject firebaseConfig = object.optJSONObject("bp_dfxn");
                if (firebaseConfig != null && firebaseConfig.length() > 0) {
                    int isEnabled = firebaseConfig.optInt("u__fadw", -1);
                    SDKData.setFirebaseAdsEnabled(isEnabled == 1);
                } else {
                    SDKData.setFirebaseAdsEnabled(false);
                }
            } else {
                SDKData.setFirebaseAdsEnabled(false);
            }
        } catch (Exception e) {
            // An exception stops parsing where it occurs, so flags that were not yet reached keep
            // whatever value they had before.
            e.printStackTrace();
        }
    }

    /**
     * 在onNewIntent中使用
     *
     * @param activity Activity
     * @param intent   Intent
     * @desc 处理TikTok授权回调、分享回调和WhatsApp回调
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        log.print("onNewIntent called.");
        
        // 处理TikTok授权回调
        TiktokLogin.getInstance().handleAuthResponse(activity, intent);
        // 处理TikTok分享回调
        TiktokShare.handleShareResponse(activity, intent);
        // 处理WhatsApp分享回调
        WhatsHelper.getInstance().handleIntent(intent);
    }

    /**
     * 在onPause中使用
     *
     * @param activity Activity
     */
    @Override
    public void onPause(Activity activity) {
        log.print("onPause called.");
        // The ball is hidden while paused, and onResume shows it again and refreshes its
        // notification switch.
        if (floatWindow != null) {
            floatWindow.onBallHidden();
        }
    }

    /**
     * 在onRestart中使用
     *
     * @param activity Activity
     */
    @Override
    public void onRestart(Activity activity) {
        log.print("onRestart called.");
    }

    /**
     * 在onResume中使用
     *
     * @param activity Activity
     */
    @Override
    public void onResume(Activity activity) {
        log.print("onResume called.");
        if (floatWindow != null) {
            floatWindow.onBallShown();
            floatWindow.refreshNotifySwitch();
        }
    }

    /**
     * 在onStart中使用
     *
     * @param activity Activity
     */
    @Override
    public void onStart(Activity activity) {
        log.print("onStart called.");
    }

    /**
     * 在onStop中使用
     *
     * @param activity Activity
     */
    @Override
    public void onStop(Activity activity) {
        log.print("onStop called.");
        // Only a finishing activity triggers release, so an activity that is merely stopped keeps
        // its managers for the next resume.
        if (activity != null && activity.isFinishing()) {
            releaseResources();
        }
    }

    /**
     * 支付
     *
     * @param activity Activity
     */
    @Override
    public void pay(Activity activity, HashMap<String, String> hashMap) {
        // The full parameter map is logged before any check runs.
        log.print("pay called.\npayParams --> " + hashMap.toString());
        // Both guard paths dismiss the loading dialog and clear the pay-in-progress flag before
        // posting a failure event.
        if (!SdkImpl.isInitialized()) {
            LoadingDialog.dismiss();
            SDKData.setPayInProgress(false);
            Bus.getDefault().post(PayEventFactory.createFailureEvent("sdk not initial."));
            return;
        }
        if (!SdkImpl.isLoggedIn()) {
            LoadingDialog.dismiss();
            SDKData.setPayInProgress(false);
            Bus.getDefault().post(PayEventFactory.createFailureEvent("sdk not login."));
            return;
        }
        Bus.getDefault().post(ProgressEvent.startProgress());
        // tips_type selects the route: 1 goes to requestGooglePay and 2 to startWalletPay. Any
        // other number, for example 3, only dismisses the dialog and clears the pay flag.
        int payType = Integer.parseInt(hashMap.get("tips_type"));
        if (payType == 1) {
            payManager.requestGooglePay(activity, hashMap);
        } else if (payType == 2) {
            payManager.startWalletPay(activity, hashMap);
        } else {
            LoadingDialog.dismiss();
            SDKData.setPayInProgress(false);
        }
    }

    /**
     * 在sdkOnRequestPermissionsResult中使用
     *
     * @param activity     Activity
     * @param requestCode  int
     * @param permissions  String[]
     * @param grantResults int[]
     */
    @Override
    public void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log.print("onRequestPermissionsResult called.");
        // Other request codes are ignored. The ready flag is set back to true before the push
        // status is reported, since requestNotificationPermission cleared it before asking.
        if (requestCode == NOTIFICATION_REQUEST_CODE) {
            SDKData.setNotifPermissionStatusReadyForPushReport(true);
            if (floatWindow != null) {
                floatWindow.refreshNotifySwitch();
            }
            PushStatusReporter.reportPushStatus(activity);
        }
    }

    /**
     * 上报扩展信息
     *
     * @param activity Activity
     */
    @Override
    public void submitInfo(Activity activity, HashMap<String, String> map) {
        // Only logs the map, and nothing is sent anywhere.
        log.print("submitInfo called.\nsubmitInfo --> " + map.toString());
    }

    /**
     * 切换账户
     *
     * @param activity Activity
     */
    @Override
    public void switchAccount(Activity activity) {
        log.print("switchAccount called.");
        // Switching reuses the account manager's automatic login. Before initialization a
        // BindEvent with code 102 is posted instead, and onSwitchEvent turns it into a
        // SwitchResult.
        if (!SdkImpl.isInitialized()) {
            Bus.getDefault().post(BindEvent.of(102, "sdk not initial."));
            return;
        }
        Bus.getDefault().post(ProgressEvent.startProgress());
        accountManager.loginAuto(activity);
    }

    @Override
    public void unbindAccount(Activity activity, int bindType) {
        // bindType is passed through unchanged to the account manager.
        accountManager.unbindAccount(activity, bindType);
    }

    /**
     * 一键绑定
     */
    public static void bindAllAccounts() {
        // Static entry point that reuses the activity and account manager saved by init, both of
        // which are null before init and after release.
        accountManager.bindAccount(activity, "bind_all");
    }

    /**
     * 初始化
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onInitEvent(InitEventFactory initEvent) {
        log.print("InitEv --> " + initEvent.toString());
        // Wraps the internal init event in the public InitEvent and reposts it.
        Bus.getDefault().post(new InitEvent(initEvent));
    }

    /**
     * 用户登录
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onLoginEvent(LoginEvent loginEvent) {
        log.print("onTLogin --> " + loginEvent.toString());
        // Forwards the result, then sets FwSwitchStatus to true and stops the progress that login
        // started.
        Bus.getDefault().post(new LoginResult(loginEvent));
        SDKData.setFwSwitchStatus(true);
        Bus.getDefault().post(ProgressEvent.stopProgress());
    }

    /**
     * 切换账户
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onSwitchEvent(BindEvent switchEvent) {
        log.print("onTSwitchEv --> " + switchEvent.toString());
        // Follows the same steps as onLoginEvent, for the path started by switchAccount.
        Bus.getDefault().post(new SwitchResult(switchEvent));
        SDKData.setFwSwitchStatus(true);
        Bus.getDefault().post(ProgressEvent.stopProgress());
    }

    /**
     * 支付回调
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onPayEvent(PayEventFactory payEvent) {
        log.print("onTPayEv --> " + payEvent.toString());
        // Polling starts on every pay event without checking its outcome, and progress stops
        // before the result is published.
        PollingController.getInstance().start();
        Bus.getDefault().post(ProgressEvent.stopProgress());
        Bus.getDefault().post(new PayResult(payEvent));
    }

    /**
     * 退出回调
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onExitEvent(ExitEvent exitEvent) {
        log.print("onTExitEv --> " + exitEvent.toString());
        // A non-zero ret only stops the progress started in exitGame, while ret 0 stops polling
        // and leaves the progress running. Either way the exit result is forwarded.
        if (exitEvent.getRet() != 0) {
            Bus.getDefault().post(ProgressEvent.stopProgress());
        } else {
            PollingController.getInstance().stop();
        }
        Bus.getDefault().post(new ExitGameEvents(exitEvent));
    }

    // 登出回调：发送无参数的消息
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        log.print("onTLogoutEv");
        // Logout hides the float ball (startProgress), then posts the empty result.
        Bus.getDefault().post(ProgressEvent.startProgress());
        // EmptyResult carries no data and only signals that logout happened.
        Bus.getDefault().post(new EmptyResult());
    }


    /**
     * Each manager is released and its field nulled. If onStop and then onDestroy both call this,
     * each manager is released only once, but Facebook profile tracking is stopped on every call.
     */
    private void releaseResources() {
        if (floatWindow != null) {
            floatWindow.release();
            floatWindow = null;
        }
        if (payManager != null) {
            payManager.release();
            payManager = null;
        }
        if (accountManager != null) {
            accountManager.release();
            accountManager = null;
        }
        FacebookManager.getInstance().stopProfileTracking();
    }

    /**
     * 请求通知权限
     *
     * @param activity Activity
     */
    private void requestNotificationPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        // The requested flag in SDKData makes this ask only while the flag is unset. The ready
        // flag stays false until sdkOnRequestPermissionsResult receives the answer and sets it
        // back to true.
        if (!SDKData.getNotifPermissionRequested()) {
            SDKData.setNotifPermissionStatusReadyForPushReport(false);
            SDKData.setNotifPermissionRequested(true);
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{"android.permission.POST_NOTIFICATIONS"},
                    NOTIFICATION_REQUEST_CODE);
        }
    }


    /**
     * Returns null before init and after releaseResources.
     */
    public static FloatBallManager getFloatWindow() {
        return floatWindow;
    }
}
