package com.facebook;

/**
 * Stand-in for the Facebook SDK's LoggingBehavior: kinds of SDK logging that can be switched on.
 */
public enum LoggingBehavior {
    /**
     * Only one kind exists here, while the real enum has several more.
     */
    APP_EVENTS
}
