/*
 * Carries a payment outcome as a ret flag, 0 from getSucc and 1 from getFail, plus a message that
 * both paths keep. toString renders both as JSON.
 */
package com.mivira.sdk.core.open.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付回调信息
 */
public class OPayEv {
    private int ret;
    private String payMsg;

    private OPayEv(int ret, String payMsg) {
        this.ret = ret;
        this.payMsg = payMsg;
    }

    public static OPayEv getFail(String payMsg) {
        return new OPayEv(1, payMsg);
    }

    public static OPayEv getSucc(String payMsg) {
        return new OPayEv(0, payMsg);
    }

    public String getPayMsg() {
        return payMsg;
    }

    public int getRet() {
        return ret;
    }

    @Override
    public String toString() {
        // If building the JSON throws, the default Object string is returned, so toString still
        // yields a value.
        JSONObject object = new JSONObject();
        try {
            object.put("ret", ret);
            object.put("payMsg", payMsg);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
