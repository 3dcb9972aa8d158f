/*
 * Adapts an OpenBean holder to the ApplicationLifecycle interface. Its lifecycle hooks have empty
 * bodies, and its two channel methods forward privacy and splash flags to SDKData and
 * SDKApplication.
 */
package com.mivira.sdk.core.open;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.mivira.sdk.core.main.SDKApplication;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.platform.ApplicationLifecycle;

public class OpenAPP implements ApplicationLifecycle {

    public OpenBean pBean ;

    public OpenAPP(OpenBean pBean){
        this.pBean = pBean;
    }


    @Override
    public void onCreate(Application application) {

    }

    @Override
    public void onTerminate() {

    }


    @Override
    public void attachBaseContext(Application app, Context base) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }


    public void channelShowPrivacy(boolean b){
        // Only true records agreement, stored as 1; false leaves the stored value unchanged.
        if(b){
            SDKData.setIsAgreeDone(1);
        }
    }


    public void channelShowSplash(boolean b){
        // Passes the flag through as it is, so false is stored too, unlike in channelShowPrivacy.
        SDKApplication.setIsDoPrivacy(b);

    }

}
