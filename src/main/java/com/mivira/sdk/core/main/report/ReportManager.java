package com.mivira.sdk.core.main.report;

import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.own.appsflyer.AppsFlyerHelper;

/**
 * Singleton held in a nested holder class, so the instance is only created when getInstance is
 * first called.
 */
public class ReportManager {

    private ReportManager(){

    }

    public static ReportManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final ReportManager INSTANCE = new ReportManager();
    }

    public void reportSubmit(String str1,String str2){
        SdkImpl.log.print("doRdSubmit:"+str1);
        AppsFlyerHelper.getInstance().reportRegistration(str1);
    }

    /**
     * Logs all three values, then forwards them unchanged and in the same order to the AppsFlyer
     * payment report.
     */
    public void logPurchasedEvent(String str1,String str2, String str3){
        SdkImpl.log.print("logPurchasedEvent:"+str1+"------"+str2+"----"+str3);
        AppsFlyerHelper.getInstance().reportPayment(str1,str2,str3);
    }

}
