/*
 * Starts the SDK's shared services from an Application. It restores the saved UI language and
 * hands a locale-wrapped context to Utils. It then sets up the x network layer, the event Bus, the
 * WebView client and logging, all with one debug flag. preReady does only the first two steps, for
 * use before the debug flag is known. globalReady repeats them, re-reading the stored tag.
 */
package com.mivira.sdk.framework;

import android.app.Application;

import com.mivira.sdk.framework.common.SdkLocaleHelper;
import com.mivira.sdk.framework.logger.AndroidLogAdapter;
import com.mivira.sdk.framework.logger.Logger;
import com.mivira.sdk.framework.logger.PrettyFormatStrategy;
import com.mivira.sdk.framework.utils.Utils;
import com.mivira.sdk.framework.webview.SdkWebViewClient;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.x;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SDKFramework {
    /**
     * Constant false, so the one-argument globalReady always starts the SDK in non-debug mode.
     */
    private static final boolean debugEnabled = false;
    private static final String LOG_TAG = "sdk_log";

    private SDKFramework() {
    }

    /**
     * SDK frameworks initialization (debug disabled)
     *
     * @param application
     */
    public static void globalReady(Application application) {
        globalReady(application, debugEnabled);
    }

    /**
     * SDKFw pre-configuration
     * 注意: 调用本方法时, 还未传入debug状态
     *
     * @param application
     */
    public static void preReady(Application application) {
        // The saved locale must be loaded before wrap runs, because wrap returns the plain
        // application when no locale is set.
        SdkLocaleHelper.loadPersistedLocale();
        Utils.init(SdkLocaleHelper.wrap(application));
    }

    /**
     * Adds a logcat adapter only in debug mode; with debug off this method adds nothing.
     */
    private static void initLogging(boolean debug) {
        if (debug) {
            // Pretty output with thread info, five stack frames per entry and the sdk_log tag.
            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(true)
                    .methodCount(5)
                    .tag(LOG_TAG)
                    .build();
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        }
    }

    /**
     * SDKFw global configuration
     *
     * @param application
     * @param isDebug
     */
    public static void globalReady(Application application, boolean isDebug) {
        SdkLocaleHelper.loadPersistedLocale();
        Utils.init(SdkLocaleHelper.wrap(application));
        // x.Ext gets the raw application, not the locale-wrapped context that Utils received.
        x.Ext.init(application); //初始化网络请求
        if (isDebug) {
            // Debug mode too keeps the platform's check that the certificate matches the host
            x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
        // The same flag reaches the network layer, the Bus, the WebView client and logging, so
        // debug mode is on or off for all of them together.
        x.Ext.setDebug(isDebug);
        Bus.getDefault().setDebug(isDebug);
        SdkWebViewClient.setDebug(isDebug);
        initLogging(isDebug);
    }

}
