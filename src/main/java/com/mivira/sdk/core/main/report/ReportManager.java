/*
 * Passes two kinds of report events to the helper from AppsFlyerHelper.getInstance(), logging each
 * through SdkImpl.log first. The private constructor and nested holder class make getInstance the
 * only way to get the single shared instance.
 */
package com.mivira.sdk.core.main.report;

import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.own.appsflyer.AppsFlyerHelper;

public class ReportManager {

    private ReportManager(){

    }

    public static ReportManager getInstance(){
        // The holder class is initialized on first access, and only once, so INSTANCE is created
        // lazily and is the same object for concurrent callers.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final ReportManager INSTANCE = new ReportManager();
    }

    public void reportSubmit(String submitType,String str2){
        SdkImpl.log.print("doRdSubmit:"+submitType);
        // str2 is accepted but not forwarded; only submitType reaches reportRegistration.
        AppsFlyerHelper.getInstance().reportRegistration(submitType);
    }

    public void logPurchasedEvent(String orderId,String price, String productId){
        SdkImpl.log.print("logPurchasedEvent:"+orderId+"------"+price+"----"+productId);
        AppsFlyerHelper.getInstance().reportPayment(orderId,price,productId);
    }

}
