package com.appsflyer.attribution;

/**
 * Stand-in for AppsFlyer's AppsFlyerRequestListener: the outcome of a launch or an event.
 */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
