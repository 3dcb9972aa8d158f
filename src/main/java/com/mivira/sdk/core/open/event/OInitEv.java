/*
 * Carries the outcome of SDK initialization, with ret 0 for success and 1 for failure. Only the
 * failure path stores an error code and message. The constructors are private, so callers use the
 * two static factories, and toString renders the fields as a JSON string.
 */
package com.mivira.sdk.core.open.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化回调数据
 */
public class OInitEv {
    private int ret = 0;
    private int initCode;
    private String initMsg;

    private OInitEv() {

    }

    private OInitEv(int initCode, String initMsg) {
        this.ret = 1;
        this.initCode = initCode;
        this.initMsg = initMsg;
    }

    public static OInitEv getFail(int errCode, String errMsg) {
        return new OInitEv(errCode, errMsg);
    }

    public static OInitEv getSucc() {
        return new OInitEv();
    }

    public int getInitCode() {
        return initCode;
    }

    public String getInitMsg() {
        return initMsg;
    }

    public int getRet() {
        return ret;
    }

    @Override
    public String toString() {
        // org.json drops keys whose value is null, so getSucc() renders only ret 0 and initCode 0.
        JSONObject object = new JSONObject();
        try {
            object.put("ret", ret);
            object.put("initCode", initCode);
            object.put("initMsg", initMsg);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
