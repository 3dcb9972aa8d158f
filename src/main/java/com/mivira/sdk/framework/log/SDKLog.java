/*
 * Wraps the shared Logger with a fixed tag and an on/off switch. Each method forwards one message
 * to Logger.t(tag) at its level, but only when the instance is enabled and the tag is non-empty;
 * otherwise it does nothing. print logs at info level, the same as i. json and xml pass the raw
 * string to the Logger's formatting calls.
 */
package com.mivira.sdk.framework.log;

import android.text.TextUtils;

import com.mivira.sdk.framework.logger.Logger;

public class SDKLog {

    /**
     * A null or empty tag silences this logger just as enabled=false does.
     */
    private String tag;
    private boolean enabled;

    public SDKLog(String tag, boolean enable) {
        this.tag = tag;
        this.enabled = enable;
    }

    public void d(String msg) {
        if (this.enabled && !TextUtils.isEmpty(tag)) {
            Logger.t(this.tag).d(msg);
        }
    }

    public void e(String msg) {
        if (this.enabled && !TextUtils.isEmpty(tag)) {
            Logger.t(this.tag).e(msg);
        }
    }

    public void i(String msg) {
        if (this.enabled && !TextUtils.isEmpty(tag)) {
            Logger.t(this.tag).i(msg);
        }
    }

    public void json(String jsonStr) {
        if (this.enabled && !TextUtils.isEmpty(tag)) {
            Logger.t(this.tag).json(jsonStr);
        }
    }

    public void print(String msg) {
        if (this.enabled && !TextUtils.isEmpty(tag)) {
            Logger.t(this.tag).i(msg);
        }
    }

    public void v(String msg) {
        if (this.enabled && !TextUtils.isEmpty(tag)) {
            Logger.t(this.tag).v(msg);
        }
    }

    public void w(String msg) {
        if (this.enabled && !TextUtils.isEmpty(tag)) {
            Logger.t(this.tag).w(msg);
        }
    }

    public void xml(String xml) {
        if (this.enabled && !TextUtils.isEmpty(tag)) {
            Logger.t(this.tag).xml(xml);
        }
    }

}
