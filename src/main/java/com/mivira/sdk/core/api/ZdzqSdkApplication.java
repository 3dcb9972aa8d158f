/*
 * Application subclass that creates an SDKApplication and hands itself to it at attach time and in
 * onCreate, each time after the framework's own step has run.
 */
package com.mivira.sdk.core.api;

import android.app.Application;
import android.content.Context;

import com.mivira.sdk.core.main.SDKApplication;

public class ZdzqSdkApplication extends Application {

    private SDKApplication sdkApp;

    public ZdzqSdkApplication() {

        super();
        sdkApp = new SDKApplication();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sdkApp.proxyAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sdkApp.proxyOnCreate(this);
    }

}
