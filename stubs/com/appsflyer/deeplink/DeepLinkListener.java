package com.appsflyer.deeplink;

/**
 * Stand-in for AppsFlyer's DeepLinkListener: gets the deep link result of a launch.
 */
public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
