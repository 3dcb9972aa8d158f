/*
 * Holds one exit result, built only through getSucc or getFail, and serialises it as JSON in
 * toString. Its fields never change after construction, since the class has no setters.
 */
package com.mivira.sdk.core.open.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to the exit dialog, posted for an open-platform plugin.
 */
public class OExitEv {
    /**
     * ret is 0 when the exit was confirmed and 1 otherwise. A success event leaves exitCode at 0
     * and exitMsg null.
     */
    private int ret = 0;
    private int exitCode;
    private String exitMsg;

    private OExitEv() {

    }

    /**
     * Any code passed to getFail gives ret 1, even a code of 0.
     */
    private OExitEv(int exitCode, String exitMsg) {
        this.ret = 1;
        this.exitCode = exitCode;
        this.exitMsg = exitMsg;
    }

    public static OExitEv getFail(int errCode, String errMsg) {
        return new OExitEv(errCode, errMsg);
    }

    public static OExitEv getSucc() {
        return new OExitEv();
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getExitMsg() {
        return exitMsg;
    }

    public int getRet() {
        return ret;
    }

    @Override
    public String toString() {
        // Example: getFail(2, "x") gives ret 1, exitCode 2 and exitMsg "x"; for a success event
        // JSONObject.put with a null value leaves the exitMsg key out.
        JSONObject object = new JSONObject();
        try {
            object.put("ret", ret);
            object.put("exitCode", exitCode);
            object.put("exitMsg", exitMsg);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
