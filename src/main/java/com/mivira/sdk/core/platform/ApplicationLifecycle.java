/*
 * Declares the app-level callbacks an implementer receives: base-context attach and creation with
 * the hosting Application, then termination and configuration changes.
 */
package com.mivira.sdk.core.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface ApplicationLifecycle {
    void attachBaseContext(Application app, Context base);

    void onCreate(Application app);

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);
}
