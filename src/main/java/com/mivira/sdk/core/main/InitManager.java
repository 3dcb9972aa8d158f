/*
 * Runs the SDK's startup sequence: it optionally shows a splash, posts an activation request,
 * retries failed requests, then turns the returned JSON into SDKData settings before handing off
 * to a guide helper whose completion callback records the boot. start stores the activity and
 * listener and, guarded by the static initStarted flag, shows the splash on the first run only and
 * calls requestConfig. A successful response goes through onConfigResponse, which either keeps the
 * splash up for a minimum time or parses at once. Server errors and parse failures are posted to
 * the Bus as InitEvent with SERVER_ERR or SDK_ERR.
 */
package com.mivira.sdk.core.main;

import static com.mivira.sdk.core.api.ZdzqConstants.Status.SDK_ERR;
import static com.mivira.sdk.core.api.ZdzqConstants.Status.SERVER_ERR;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.http.ApiException;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.ActivationRequest;
import com.mivira.sdk.core.main.common.MessageDialog;
import com.mivira.sdk.core.main.common.MptGuideHelper;
import com.mivira.sdk.core.main.common.SplashDialog;
import com.mivira.sdk.core.main.polling.PollingController;
import com.mivira.sdk.framework.utils.EmptyUtils;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初 始 化<br>
 */
public class InitManager {

    private Activity activity;
    private InitListener listener;
    /**
     * Last successful response, kept so the splash dismiss listener can parse it after the dialog
     * closes.
     */
    private ZdzqResponse response;
    private SplashDialog splashDialog;
    private MessageDialog messageDialog;
    private MessageDialog errorDialog;

    /**
     * Static, so the splash can appear only for the first start call in the process, whichever
     * instance makes it.
     */
    private static boolean firstRun = true;
    /**
     * Static guard against concurrent initialisation across instances; only setInitStarted clears
     * it again.
     */
    private static boolean initStarted = false;
    /**
     * Set when the splash is shown and read by onConfigResponse to measure how long it has been
     * visible.
     */
    private static long splashStartTime = 0;
    private static final int SPLASH_MIN_DURATION = 1500;

    private int retryCount = 0;
    /**
     * With retryCount this allows three requests in total: the first plus two delayed retries.
     */
    private static final int MAX_RETRY = 2;

    /**
     * Bound to the main looper, so delayed retries and splash dismissal run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * onInitResult receives the parsed data before SDKData is updated; onComplete fires only after
     * recordBoot runs.
     */
    public interface InitListener {
        void onInitResult(Activity activity, JSONObject data);
        void onComplete();
    }

    private boolean isSplashEnabled() {
        // Only the exact string "1" enables the splash; any other value disables it.
        return SDKApplication.getPlatformConfig().getShowSplash().equals("1");
    }

    private void showSplash() {
        if (!isSplashEnabled()) return;
        if (splashDialog == null) {
            splashDialog = new SplashDialog(activity, new SplashDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    // The response is null if the dialog closes before any successful reply, in
                    // which case nothing is parsed here.
                    if (response != null) {
                        parseResponse(response);
                    }
                }
            });
        }
        // A failing show is only logged, so initialisation still proceeds without a visible
        // splash.
        try {
            if (!splashDialog.isShowing()) splashDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recorded even when show threw, so the minimum-duration wait still applies.
        splashStartTime = System.currentTimeMillis();
    }

    public void dismissSplash() {
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
        }
        // Cleared so a later showSplash builds a fresh dialog for the current activity.
        splashDialog = null;
    }

    public void start(Activity activity, InitListener listener) {
        this.activity = activity;
        this.listener = listener;

        // Activity and listener are replaced before this check, so a second call while init is
        // running redirects callbacks without issuing another request.
        if (initStarted) return;
        initStarted = true;

        if (firstRun) {
            showSplash();
        }
        firstRun = false;
        requestConfig();
    }

    private void requestConfig() {
        ActivationRequest request = new ActivationRequest();

        x.http().post(request, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse result) {
                onConfigResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onRequestError(ex);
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
     * ApiException means the server answered with an error, so it is reported at once and never
     * retried.
     */
    private void onRequestError(Throwable ex) {
        if (ex instanceof ApiException) {
            ApiException serverEx = (ApiException) ex;
            Bus.getDefault().post(event.InitEvent.create(SERVER_ERR, serverEx.getErrorMessage()));
            return;
        }

        retryCount++;
        if (retryCount <= MAX_RETRY) {
            // Backoff grows linearly: the first retry waits 1000 ms, the second 2000 ms; on the
            // third failure retryCount is 3 and the error is posted.
            long delay = retryCount * 1000L;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestConfig();
                }
            }, delay);
            return;
        }

        Bus.getDefault().post(event.InitEvent.create(SERVER_ERR, ex.getMessage()));
    }

    private void onConfigResponse(ZdzqResponse response) {
        SdkImpl.log.print(response.toString());
        // Stored before the splash check because the dismiss listener reads this field, not the
        // method argument.
        this.response = response;
        if (isSplashEnabled() && splashDialog != null && splashDialog.isShowing()) {
            long elapsed = System.currentTimeMillis() - splashStartTime;
            // Example: if the reply arrives 600 ms after the splash appeared, dismissal is
            // scheduled 900 ms later; at exactly 1500 ms it is posted with zero delay.
            if (elapsed > SPLASH_MIN_DURATION) {
                dismissSplash();
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissSplash();
                    }
                }, SPLASH_MIN_DURATION - elapsed);
            }
        } else {
            // Without a visible splash no dismiss listener will fire, so parsing happens directly
            // here.
            parseResponse(this.response);
        }
    }

    private void parseResponse(ZdzqResponse response) {
        try {
            // An empty string or an empty JSON array is treated as missing data; anything else
            // must parse as a JSON object or the catch reports SERVER_ERR.
            if (TextUtils.isEmpty(response.data) || response.data.equals("[]")) {
                Bus.getDefault().post(event.InitEvent.create(SERVER_ERR, "parser data error, data is null."));
                return;
            }
            JSONObject data = new JSONObject(response.data);
            applyInitData(data);
        } catch (Exception e) {
            e.printStackTrace();
            Bus.getDefault().post(event.InitEvent.create(SERVER_ERR, "parser data error, data exception1."));
        }
    }

    /**
     * The value is read as a string and converted to an int before being passed to the polling
     * controller as milliseconds.
     */
    private void applyPollingInterval(JSONObject data) {
        if (data.has("kobey")) {
            try {
                int interval = Integer.parseInt(data.getString("kobey"));
                PollingController.getInstance().setIntervalMillis(interval);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void applyInitData(JSONObject data) {
        // Called before any keys are applied, so the listener sees raw data while SDKData still
        // holds earlier values.
        listener.onInitResult(activity, data);
        try {
            if (data.has("jjemlghu")) {
                SDKData.setDuid(data.getString("jjemlghu"));
            }
            if (data.has("b_pe")) {
                SDKData.setSdkSS(data.getInt("b_pe"));
            }
            Object ichObj = data.opt("ich");
            if (ichObj instanceof JSONObject) {
                JSONObject ich = (JSONObject) ichObj;
                int effect = ich.getInt("lsqpmuwgx");
                String sound = ich.getString("lzaafbm");
                String vibrate = ich.getString("ysmaxv");
            }
            // Only a value of exactly 1 turns the switch on; any other integer turns it off.
            if (data.has("gqez")) {
                int showTime = data.getInt("gqez");
                SDKData.setFwGameSwitchStatus(showTime == 1);
            }
            if (data.has("rxzxlt")) {
                String agreementUrl = data.getString("rxzxlt");
                SDKData.setUserAgreementUrl(agreementUrl);
            }
            if (data.has("y_hk")) {
                String privacyUrl = data.getString("y_hk");
                SDKData.setPrivacyUrl(privacyUrl);
            }

            // Runs only if every earlier key was read without error, since a failure jumps to the
            // catch and skips the guide step.
            applyPollingInterval(data);
            parseConfig(data);
        } catch (Exception e) {
            e.printStackTrace();
            Bus.getDefault().post(event.InitEvent.create(SDK_ERR, "parser data error, config exception2."));
        }
    }

    private void parseConfig(JSONObject data) {
        try {
            // recordBoot is passed as the completion callback, so the listener's onComplete
            // depends on the guide helper invoking it.
            MptGuideHelper.showGuide(activity, data, mainHandler, this::recordBoot);
        } catch (Exception e) {
            e.printStackTrace();
            Bus.getDefault().post(event.InitEvent.create(SDK_ERR, "parser data error, config exception."));
        }
    }

    /**
     * Synchronized static setter letting other code reset the guard so start can run the request
     * again.
     */
    public static synchronized void setInitStarted(boolean started) {
        initStarted = started;
    }

    /**
     * Requires all three wallet keys; an empty package id leaves SDKData unchanged and skips the
     * install check.
     */
    private void parseWallet(JSONObject data) {
        try {
            if (data.has("wallet_pkgid")
                    && data.has("wallet_version")
                    && data.has("wallet_uurl")) {

                String wallet_pkgid = data.getString("wallet_pkgid");
                int wallet_version = data.getInt("wallet_version");
                String wallet_uurl = data.getString("wallet_uurl");

                if (!EmptyUtils.isEmpty(wallet_pkgid)) {
                    SDKData.setPkgid_wallet(wallet_pkgid);
                    SDKData.setWalletUpdateCode(wallet_version);
                    SDKData.setWalletUrl(wallet_uurl);
                    checkWalletInstalled(wallet_pkgid);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void checkWalletInstalled(String pkgid) {
        try {
            Intent intent = new Intent();
            intent.setClassName(pkgid, "com.safepay.wallet.google.CheckActivity");
            // Launching the check activity doubles as the install test: if the package or class
            // cannot be started, the exception path marks the wallet as not installed.
            SdkImpl.getInitActivity().startActivityForResult(intent, ZdzqConstants.WALLET_CHECK_CODE);
            SDKData.setWalletInstall(true);
            SdkImpl.log.print("isPackageInstalled " + true);
        } catch (Exception e) {
            SDKData.setWalletInstall(false);
            SdkImpl.log.print("isPackageInstalled " + false);
        }
    }

    private void recordBoot() {
        // Saves the current boot count before incrementing, so with a stored count of 3 the boot
        // count becomes 3 and the stored count 4.
        SDKData.setBootCount(SDKData.getSdkAppBoot());
        SDKData.setSdkAppBoot(SDKData.getSdkAppBoot() + 1);

        if (SDKData.getSdkFirstActive()) {
            SDKData.setSdkFirstActive(false);
        }

        // Guarded because recordBoot runs from the guide helper's callback rather than directly
        // from start.
        if (listener != null) {
            listener.onComplete();
        }
    }

}
