/*
 * Carries the own platform's init result to OwnSdkPlatform through getters and a JSON toString.
 * The constructor is private and success() is the only factory, so every instance has ret 0,
 * initCode 0 and initMsg null.
 */
package accountevent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posted by the own platform when its init is done. OwnSdkPlatform turns it into the public
 * event.InitEvent.
 */
public class InitEventFactory {
    /**
     * ret is 0 for success and 1 for failure. A success event leaves initCode at 0 and initMsg
     * null.
     */
    private int ret = 0;
    private int initCode;
    private String initMsg;

    private InitEventFactory() {

    }

    public static InitEventFactory success() {
        return new InitEventFactory();
    }

    public int getRet() {
        return ret;
    }

    public int getInitCode() {
        return initCode;
    }

    public String getInitMsg() {
        return initMsg;
    }

    @Override
    public String toString() {
        // Because initMsg is null, org.json leaves that key out, so toString gives only ret 0 and
        // initCode 0.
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
