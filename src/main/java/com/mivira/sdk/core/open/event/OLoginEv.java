/*
 * Carries a login outcome. Success holds the user info string with ret 0, and failure holds a code
 * and message with ret 1. Because the constructors are private and each sets only its own fields,
 * the success field and the failure fields are never both filled. toString serializes whatever is
 * set as JSON.
 */
package com.mivira.sdk.core.open.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录回调信息
 */
public class OLoginEv {
    private int ret = 0;

    private int loginCode;
    private String loginMsg;
    private String userInfo;

    /**
     * ret is already 0 from its initializer, and loginCode stays 0 and loginMsg null on this path.
     */
    private OLoginEv(String userInfo) {
        this.ret = 0;
        this.userInfo = userInfo;
    }

    private OLoginEv(int loginCode, String loginMsg) {
        this.ret = 1;
        this.loginCode = loginCode;
        this.loginMsg = loginMsg;
    }

    public static OLoginEv getFail(int errCode, String errMsg) {
        return new OLoginEv(errCode, errMsg);
    }

    public static OLoginEv getSucc(String tUserInfo) {
        return new OLoginEv(tUserInfo);
    }

    public int getLoginCode() {
        return loginCode;
    }

    public String getLoginMsg() {
        return loginMsg;
    }

    public int getRet() {
        return ret;
    }

    public String getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        // Null fields are left out by org.json, so getFail(102, "x") yields ret 1, loginCode 102
        // and loginMsg x, with no userInfo key.
        JSONObject object = new JSONObject();
        try {
            object.put("ret", ret);
            object.put("userInfo", userInfo);
            object.put("loginCode", loginCode);
            object.put("loginMsg", loginMsg);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
