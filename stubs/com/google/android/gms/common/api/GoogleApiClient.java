package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' GoogleApiClient (the pre-v2 sign-in connection). The project only
 * holds one as a type; nothing creates one.
 */
public abstract class GoogleApiClient {
    public abstract void connect();
}
