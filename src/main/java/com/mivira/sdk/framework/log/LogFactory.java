package com.mivira.sdk.framework.log;

public class LogFactory {

    /**
     * Each call creates a new SDKLog; this form makes it enabled.
     */
    public static SDKLog getLog(String tag) {
        return new SDKLog(tag, true);
    }

    public static SDKLog getLog(String tag, boolean enable) {
        return new SDKLog(tag, enable);
    }

}
