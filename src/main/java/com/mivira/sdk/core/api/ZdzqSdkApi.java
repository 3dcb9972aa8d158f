/*
 * Public SDK entry point: a single lazily created instance that logs each call and forwards it
 * unchanged to one SdkImpl. Two calls add behavior of their own. sdkInit defers the real init by a
 * second on the UI thread when SDKData reports the first activation. sdkPay rejects calls closer
 * together than PAY_CALL_INTERVAL or made while SDKData marks a payment in progress; otherwise it
 * sets that flag, shows a loading dialog and then forwards.
 */
package com.mivira.sdk.core.api;

import static com.mivira.sdk.core.api.ZdzqConstants.Status.USER_CANCEL;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.mivira.sdk.core.api.callback.ZdzqCallback;
import com.mivira.sdk.core.api.callback.ZdzqLogoutCallback;
import com.mivira.sdk.core.api.entity.ZdzqPayInfo;
import com.mivira.sdk.core.api.entity.ZdzqSubmitInfo;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.framework.log.LogFactory;
import com.mivira.sdk.framework.log.SDKLog;

import org.json.JSONObject;

public class ZdzqSdkApi implements ISdk {

    private static final String TAG = "api";
    /**
     * Static and created when the class loads, before the singleton itself.
     */
    static SDKLog logger = LogFactory.getLog(TAG, true);

    /**
     * Minimum gap in milliseconds between two accepted sdkPay calls.
     */
    private static final long PAY_CALL_INTERVAL = 1500;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * runs only once even under concurrent first calls.
     */
    private static class SingletonHolder {
        private static final ZdzqSdkApi INSTANCE = new ZdzqSdkApi();
    }

    private ZdzqSdkApi() {
    }

    /**
     * Every public method delegates to this one SdkImpl, created together with the singleton.
     */
    private SdkImpl mSDKCore = new SdkImpl();

    public static ZdzqSdkApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void openUserCenter(Activity activity, ZdzqCallback callback) {
        logger.print("openUserCenter called.");

        mSDKCore.openUserCenter(activity, callback);
    }

    @Override
    public void sdkGameExit(Activity activity, ZdzqCallback callback) {
        logger.print("sdkGameExit called.");
        mSDKCore.sdkGameExit(activity, callback);
    }

    @Override
    public String sdkGetConfig(Activity activity) {
        logger.print("sdkGetConfig called.");
        return mSDKCore.sdkGetConfig(activity);
    }

    @Override
    public void sdkInit(Activity mainAct, String appKey, ZdzqCallback callback) {
        logger.print("sdkInit called.");

        // On the first activation, delay the init by one second and run it on the UI thread
        if (SDKData.getSdkFirstActive()) {
            // A no-argument Handler binds to the calling thread's Looper, so sdkInit must be
            // called on a thread that has one, normally the main thread; the post runs after 1000
            // ms and runOnUiThread puts the init itself on the UI thread, so sdkInit returns at
            // once and the callback only fires later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mSDKCore.sdkInit(mainAct, appKey, callback);
                        }
                    });
                }
            }, 1000);
        } else {


            // Later activations run the init synchronously on the caller's thread with no delay.
            mSDKCore.sdkInit(mainAct, appKey, callback);
        }
    }

    @Override
    public void sdkLogin(Activity activity, ZdzqCallback callback) {
        logger.print("sdkLogin called.");
        mSDKCore.sdkLogin(activity, callback);
    }

    @Override
    public void sdkLogout(Activity activity) {
        logger.print("sdkLogout called.");
        mSDKCore.sdkLogout(activity);
    }

    @Override
    public void sdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        logger.print("sdkOnActivityResult called.");
        mSDKCore.sdkOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void sdkOnConfigurationChanged(Activity activity, Configuration newConfig) {
        logger.print("sdkOnConfigurationChanged called.");
        mSDKCore.sdkOnConfigurationChanged(activity, newConfig);
    }

    @Override
    public void sdkOnCreate(Activity activity) {
        logger.print("sdkOnCreate called.");
        mSDKCore.sdkOnCreate(activity);
    }

    @Override
    public void sdkOnDestroy(Activity activity) {
        logger.print("sdkOnDestroy called.");
        mSDKCore.sdkOnDestroy(activity);
    }

    @Override
    public void sdkOnNewIntent(Activity activity, Intent intent) {
        logger.print("sdkOnNewIntent called.");
        mSDKCore.sdkOnNewIntent(activity, intent);
    }

    @Override
    public void sdkOnPause(Activity activity) {
        logger.print("sdkOnPause called.");
        mSDKCore.sdkOnPause(activity);
    }

    @Override
    public void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        logger.print("sdkOnRequestPermissionsResult called.");
        mSDKCore.sdkOnRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void sdkOnRestart(Activity activity) {
        logger.print("sdkOnRestart called.");
        mSDKCore.sdkOnRestart(activity);
    }

    @Override
    public void sdkOnResume(Activity activity) {
        logger.print("sdkOnResume called.");
        mSDKCore.sdkOnResume(activity);
    }

    @Override
    public void sdkOnStart(Activity activity) {
        logger.print("sdkOnStart called.");
        mSDKCore.sdkOnStart(activity);
    }

    @Override
    public void sdkOnStop(Activity activity) {
        logger.print("sdkOnStop called.");
        mSDKCore.sdkOnStop(activity);
    }

    @Override
    public void sdkOpenLink(Activity activity, String linkUrl, ZdzqCallback callback) {
        logger.print("sdkOpenLink called.");
        mSDKCore.sdkOpenLink(activity, linkUrl, callback);
    }

    /**
     * Shared by all calls; starting at 0 lets the first sdkPay pass, since the current time minus
     * 0 far exceeds the interval.
     */
    private static long sLastPayCallTime = 0;//上一次支付调起时间

    @Override
    public void sdkPay(Activity activity, ZdzqPayInfo payInfo, ZdzqCallback callback) {
        logger.print("sdkPay called.");
        long currentTime = System.currentTimeMillis();
        // Example: after an accepted call at 10000 ms, a call at 11000 gives 1000 < 1500 and fails
        // with USER_CANCEL, while a call at 11600 gives 1600 and proceeds. callback must be
        // non-null here, because both rejections call it.
        if (currentTime - sLastPayCallTime < PAY_CALL_INTERVAL) {
            callback.onFail(USER_CANCEL, "sdkPay called too frequently!");
            return;
        }
        // The timestamp is stored before the in-progress check, so a call refused because a
        // payment is running still restarts the 1500 ms window.
        sLastPayCallTime = currentTime;
        if (SDKData.isPayInProgress()) {
            callback.onFail(USER_CANCEL, "sdkPay: payment is in progress!");
            return;
        }

        // Set before forwarding; until the flag is cleared in SDKData, every later sdkPay fails
        // with USER_CANCEL.
        SDKData.setPayInProgress(true);

        // The dialog is skipped for a null or finishing activity, but the payment is still
        // forwarded with that same activity.
        if (activity != null && !activity.isFinishing()) {
            LoadingDialog.show(activity);
        }

        mSDKCore.sdkPay(activity, payInfo, callback);
    }

    @Override
    public void sdkSnapShare(Activity activity, int fileType, JSONObject payload, ZdzqCallback callback) {
        logger.print("sdkSnapShare called.");
        mSDKCore.sdkSnapShare(activity, fileType, payload, callback);
    }

    @Override
    public void sdkSubmitInfo(Activity activity, ZdzqSubmitInfo submitInfo, ZdzqCallback callback) {
        logger.print("sdkSubmitInfo called.");
        mSDKCore.sdkSubmitInfo(activity, submitInfo, callback);
    }

    @Override
    public void sdkSwitchAccount(Activity activity, ZdzqCallback callback) {

        logger.print("sdkSwitchAccount called.");
        mSDKCore.sdkSwitchAccount(activity, callback);
    }

    @Override
    public void sdkSwitchLanguage(Activity activity, String language, ZdzqCallback callback) {
        logger.print("sdkSwitchLanguage called.");
        mSDKCore.sdkSwitchLanguage(activity, language, callback);
    }

    @Override
    public void sdkTiktokShare(Activity activity, int fileType, JSONObject payload, ZdzqCallback callback) {
        logger.print("sdkTiktokShare called.");
        mSDKCore.sdkTiktokShare(activity, fileType, payload, callback);
    }

    @Override
    public void setLogoutCallback(ZdzqLogoutCallback logoutCallback) {
        mSDKCore.setLogoutCallback(logoutCallback);
    }

}
