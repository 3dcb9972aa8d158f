/*
 * Application lifecycle hook whose only work is in onCreate, where it sets up and then starts the
 * AppsFlyer helper with the application. The other three callbacks do nothing.
 */
package com.mivira.sdk.core.own;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.mivira.sdk.core.own.appsflyer.AppsFlyerHelper;
import com.mivira.sdk.core.platform.ApplicationLifecycle;

/**
 * 自有SDK在Application中需要用到的初始化方法
 */
public class OwnAppHook implements ApplicationLifecycle {

    @Override
    public void attachBaseContext(Application app, Context base) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Application app) {
        // Initialization runs before start on the same singleton instance.
        AppsFlyerHelper.getInstance().initAf(app);
        AppsFlyerHelper.getInstance().startAf(app);
    }

    @Override
    public void onTerminate() {

    }
}
