/*
 * Reads a debug flag once, when constructed, from a properties file in the app assets;
 * SDKApplication falls back to it when no debug file exists on external storage.
 */
package com.mivira.sdk.core.main;

import android.content.Context;

import com.mivira.sdk.framework.common.SDKUtils;

import java.io.File;
import java.util.Properties;

public class DebugConfig {
    private static final String CONFIG_PATH = "zdzq" + File.separator + "zdzq_debug.ini";

    private boolean debugEnabled;

    private DebugConfig(Context context) {
        this.debugEnabled = false;
        Properties configProperties = SDKUtils.readAssetsConfig(context, CONFIG_PATH);
        if (configProperties != null) {
            String enabled = configProperties.getProperty("switch");
            // Only the exact string "1" enables it; a null config or any other value keeps false.
            if ("1".equals(enabled)) {
                this.debugEnabled = true;
            }
        }
    }

    static DebugConfig create(Context context) {
        return new DebugConfig(context);
    }

    boolean getDebugEnabled() {
        return debugEnabled;
    }
}
