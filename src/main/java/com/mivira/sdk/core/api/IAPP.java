/*
 * Two Application lifecycle hooks: base-context attach, then onCreate, each given the app.
 */
package com.mivira.sdk.core.api;

import android.app.Application;
import android.content.Context;

public interface IAPP {
    public void attachBaseContext(Application app, Context base);

    public void onCreate(Application app);
}
