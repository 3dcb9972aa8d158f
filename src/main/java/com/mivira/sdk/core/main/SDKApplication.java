/*
 * Stands in for an Android Application: the host calls proxyAttachBaseContext first, and it loads
 * the SDK, platform and asset debug configs into static fields and picks a platform lifecycle
 * delegate by reflection. proxyOnCreate then readies the framework, starts the background
 * advertising ID and install referrer lookups, copies config values into SDKData and forwards to
 * the delegate. The later proxy methods forward to the same delegate. initMG, which sets up
 * DeviceIdentity, waits until privacy agreement is recorded, either at startup or through
 * doAfterAgree.
 */
package com.mivira.sdk.core.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.main.config.PlatformConfig;
import com.mivira.sdk.core.main.config.SDKConfig;
import com.mivira.sdk.core.open.OpenBean;
import com.mivira.sdk.core.own.OwnAppHook;
import com.mivira.sdk.core.platform.ApplicationLifecycle;
import com.mivira.sdk.framework.SDKFramework;
import com.mivira.sdk.framework.utils.ReflectUtils;
import com.mivira.sdk.framework.utils.SDCardUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKApplication {
    private static final String INVALID_ADID = "00000000-0000-0000-0000-000000000000";
    /**
     * Partner IDs that isMGPlatform treats as the own platform.
     */
    private static final String[] MG_PT_ID = new String[]{"1"};

    private static PlatformConfig platformConfig;
    private static SDKConfig sdkConfig;
    /**
     * Chosen in proxyAttachBaseContext; the other proxy methods forward to it only when it is set.
     */
    private ApplicationLifecycle platformApp;
    public static String realFirstActivityName;

    private static Application mgApplication;
    private static DebugConfig mGDebugConfig;

    /**
     * Keeps doAfterAgree from calling initMG a second time; nothing resets it.
     */
    private static boolean isInitMG = false;
    private static boolean isDoPrivacy = true;


    /**
     * Storing 1 makes proxyOnCreate call initMG at startup on later launches; on this launch
     * initMG runs now unless it has already run.
     */
    public static void doAfterAgree() {
        SDKApplication.setIsDoPrivacy(true);
        SDKData.setIsAgreeDone(1);
        if (!isInitMG) {
            SDKApplication.initMG(SDKApplication.getMGAPP());
        }
    }

    /**
     * Debug is on when zdzq_debug.ini exists at the path that SDCardUtils returns, or else when
     * the asset config enables it. mGDebugConfig is read only in that fallback, so
     * proxyAttachBaseContext must have run first.
     */
    public static boolean getDebugConfig() {
        boolean isDebug = false;
        if (!TextUtils.isEmpty(SDCardUtils.getSDCardPath())) {
            String debugConfigPath = SDCardUtils.getSDCardPath() + "zdzq_debug.ini";
            try {
                File file = new File(debugConfigPath);
                if (file.exists()) {
                    isDebug = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isDebug) {
            isDebug = mGDebugConfig.getDebugEnabled();
        }

        return isDebug;
    }

    private static void getGoogleAdvertisingID(final Context context) {
        // Skipped once an ID is cached. The blocking Play services call runs in doInBackground off
        // the main thread, and the result is stored in onPostExecute on the main thread.
        if (TextUtils.isEmpty(SDKData.getGoogleAdid())) {
            Log.e("getGoogleAdvertisingID", "advertId：" + "start");
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                        e.printStackTrace();
                    }

                    String advertId = null;
                    if (adInfo != null) {
                        try {
                            advertId = adInfo.getId();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("getGoogleAdvertisingID", "advertId：" + advertId);
                    return advertId;
                }

                @Override
                protected void onPostExecute(String s) {
                    // Null, empty and all-zero IDs are not stored, so the lookup repeats on the
                    // next launch.
                    if (isValidAdid(s)) {
                        SDKData.setGoogleAdid(s);
                    }
                }
            };
            task.execute();

        }
    }

    /**
     * Callers pass getMGAPP(), so this needs proxyAttachBaseContext to have set mgApplication; the
     * log switch follows the same debug rule as the framework.
     */
    public static void initMG(Application app) {
        DeviceIdentity.getInstance().init(app);
        SDKApplication.setLogSwitch(SDKApplication.getDebugConfig());
        isInitMG = true;
    }

    /**
     * Runs only while no referrer is cached. On OK it stores JSON with the referrer URL, the click
     * time and the install-begin time, both in seconds. Other response codes store nothing, so the
     * query repeats on the next launch. The connection is ended after every answer.
     */
    private void installReferrer(Context context) {
        if (TextUtils.isEmpty(SDKData.getGoogleRefer())) {
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            try {
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                String referrerUrl = response.getInstallReferrer();
                                long referrerClickTime = response.getReferrerClickTimestampSeconds();
                                long appInstallTime = response.getInstallBeginTimestampSeconds();
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("referrerUrl", referrerUrl);
                                    obj.put("referrerClickTime", referrerClickTime);
                                    obj.put("appInstallTime", appInstallTime);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                SDKData.setGoogleRefer(obj.toString());


                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });

        }
    }


    /**
     * True when the platform class is the open SDK class or the partner ID appears in MG_PT_ID;
     * partner "1" is true for any platform class. The partner ID is read before the class check,
     * so both configs must already be loaded.
     */
    public static boolean isMGPlatform() {

        String sdkPartnerId = SDKApplication.sdkConfig.getPartnerId();

        if (SDKApplication.getPlatformConfig().getPlatformClass().equals("com.mivira.sdk.core.open.OpenSDK")) {
            return true;
        }

        for (String pt : MG_PT_ID) {
            if (sdkPartnerId.equals(pt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as in DeviceIdentity, except that FAULT_VALUE is not rejected here.
     */
    private static boolean isValidAdid(String adid) {
        if (TextUtils.isEmpty(adid))
            return false;
        if (INVALID_ADID.equals(adid))
            return false;
        return true;
    }

    public static void setLogSwitch(boolean isLogSwitch) {
        SDKData.setLogSwitch(isLogSwitch);
    }

    public void proxyOnCreate(Application app) {
        // Runs first with the combined debug flag, before the lookups and SDKData writes below.
        SDKFramework.globalReady(app, SDKApplication.getDebugConfig());

        getGoogleAdvertisingID(app);
        installReferrer(app);

        // Agreement recorded on an earlier launch (value 1) brings identity setup forward to
        // startup; without it, doAfterAgree does it later.
        if (SDKData.getIsAgreeDone() == 1) {
            SDKApplication.initMG(SDKApplication.getMGAPP());
        }

        // The config values are written after this call, so cleanSDKData cannot undo them.
        SDKData.cleanSDKData();
        SDKData.setSdkGID(SDKApplication.sdkConfig.getGameId());

        SDKData.setSdkPartnerID(SDKApplication.sdkConfig.getPartnerId());
        SDKData.setSdkReferPkg(SDKApplication.sdkConfig.getPkgId());
        SDKData.setSdkVer(ZdzqConstants.SDK_VERSION);
        // Written only when non-empty, so an empty config value never overwrites SDKData.
        if (!TextUtils.isEmpty(SDKApplication.sdkConfig.getKfQQ())){
            SDKData.setKfQQ(SDKApplication.sdkConfig.getKfQQ());
        }

        // Forwarded last, so the delegate's onCreate sees SDKData already filled.
        if (this.platformApp != null) {
            this.platformApp.onCreate(app);
        }
    }

    public void proxyAttachBaseContext(Application base) {
        // Must run before every static helper here: it sets the application, SDKData, both configs
        // and the debug config that they read.
        SDKApplication.mgApplication = base;

        SDKData.init(SDKApplication.mgApplication);

        setSdkConfig(SDKConfig.init(base));
        setPlatformConfig(PlatformConfig.init(base));
        mGDebugConfig = DebugConfig.create(base);

        // For the own platform an OwnAppHook is built with no arguments; for any other, the class
        // named by getAppClass is built by reflection with an OpenBean made from both configs.
        if (SDKApplication.isMGPlatform()) {
            this.platformApp = ReflectUtils.reflect(OwnAppHook.class).newInstance().get();
        } else {
            this.platformApp = ReflectUtils.reflect(platformConfig.getAppClass()).newInstance(OpenBean.init(SDKApplication.getSdkConfig(), SDKApplication.getPlatformConfig())).get();
        }

        // The delegate receives the same Application both as the base context and as the app.
        this.platformApp.attachBaseContext(base, SDKApplication.mgApplication);
    }

    public void proxyOnConfigurationChanged(Configuration newConfig) {
        if (this.platformApp != null) {
            this.platformApp.onConfigurationChanged(newConfig);
        }
    }

    public void proxyOnTerminate() {
        if (this.platformApp != null) {
            this.platformApp.onTerminate();
        }
    }

    public static Application getMGAPP() {
        return mgApplication;
    }

    public static PlatformConfig getPlatformConfig() {
        return platformConfig;
    }

    public static SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public static boolean isIsDoPrivacy() {
        return isDoPrivacy;
    }

    public static void setIsDoPrivacy(boolean isDoPrivacy) {
        SDKApplication.isDoPrivacy = isDoPrivacy;
    }

    public static void setPlatformConfig(PlatformConfig platformConfig) {
        SDKApplication.platformConfig = platformConfig;
    }

    public static void setSdkConfig(SDKConfig sdkConfig) {
        SDKApplication.sdkConfig = sdkConfig;
    }
}
