package com.appsflyer.deeplink;

/**
 * Stand-in for AppsFlyer's DeepLink: a found deep link. The stand-in models no clicked link, so it
 * never makes one.
 */
public final class DeepLink {
    private DeepLink() {
    }
}
