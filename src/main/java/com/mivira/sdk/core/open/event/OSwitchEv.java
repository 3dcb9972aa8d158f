/*
 * Carries an account-switch outcome in the same shape as the login event. Success sets ret 0 with
 * the user info, and failure sets ret 1 with a code and message. The private constructors leave
 * the two factories as the only entry points, and toString renders the state as JSON.
 */
package com.mivira.sdk.core.open.event;

import org.json.JSONException;
import org.json.JSONObject;

public class OSwitchEv {
    private int ret = 0;

    private int switchCode;
    private String switchMsg;
    private String userInfo;

    private OSwitchEv(String userInfo) {
        this.ret = 0;
        this.userInfo = userInfo;
    }

    /**
     * userInfo stays null here, so it is missing from the JSON that toString produces.
     */
    private OSwitchEv(int switchCode, String switchMsg) {
        this.ret = 1;
        this.switchCode = switchCode;
        this.switchMsg = switchMsg;
    }

    public static OSwitchEv getFail(int errCode, String errMsg) {
        return new OSwitchEv(errCode, errMsg);
    }

    public static OSwitchEv getSucc(String tUserInfo) {
        return new OSwitchEv(tUserInfo);
    }


    public int getRet() {
        return ret;
    }

    public int getSwitchCode() {
        return switchCode;
    }

    public String getSwitchMsg() {
        return switchMsg;
    }

    public String getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        // Null fields are omitted, so getSucc("u") renders ret 0, userInfo u and switchCode 0,
        // with no switchMsg key.
        JSONObject object = new JSONObject();
        try {
            object.put("ret", ret);
            object.put("userInfo", userInfo);
            object.put("switchCode", switchCode);
            object.put("switchMsg", switchMsg);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
