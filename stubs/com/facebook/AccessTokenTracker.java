package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessTokenTracker. The project only holds one as a type; nothing
 * creates one.
 */
public abstract class AccessTokenTracker {
}
