/*
 * Wraps one SDKConfig and one PlatformConfig in final public fields, built only through the init
 * factory because the constructor is private.
 */
package com.mivira.sdk.core.open;

import com.mivira.sdk.core.main.config.PlatformConfig;
import com.mivira.sdk.core.main.config.SDKConfig;

/**
 * Carries the SDK and platform configs to a platform plugin or app class built by reflection.
 */
public class OpenBean {

    public final SDKConfig sdkConfig;
    public final PlatformConfig platformConfig;

    private OpenBean(SDKConfig sdkConfig, PlatformConfig platformConfig) {
        this.sdkConfig = sdkConfig;
        this.platformConfig = platformConfig;
    }

    public static OpenBean init(SDKConfig sdkConfig, PlatformConfig platformConfig) {
        return new OpenBean(sdkConfig, platformConfig);
    }
}
