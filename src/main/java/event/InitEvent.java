/*
 * Carries the outcome of sdkInit as a ret flag, a code and a message. A failure the SDK raises
 * itself is built by the static create, and the platform's outcome is copied from an
 * InitEventFactory. toString renders the three fields as one JSON object for the init callback.
 */
package event;

import accountevent.InitEventFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of sdkInit, relayed to the init callback.
 */
public class InitEvent {
    /**
     * ret is 0 for success and 1 for failure. A success event leaves initCode at 0 and initMsg
     * null.
     */
    private int ret = 0;
    private int initCode;
    private String initMsg;

    private InitEvent(int initCode, String initMsg) {
        // Any event made through this constructor is a failure, so ret is forced to 1 whatever
        // code is passed.
        this.ret = 1;
        this.initCode = initCode;
        this.initMsg = initMsg;
    }

    /**
     * A failure, posted before the platform has been reached.
     */
    public static InitEvent create(int initCode, String initMsg) {
        return new InitEvent(initCode, initMsg);
    }

    /**
     * Copies the platform's init outcome as reported.
     */
    public InitEvent(InitEventFactory event) {
        this.ret = event.getRet();
        this.initCode = event.getInitCode();
        this.initMsg = event.getInitMsg();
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
        JSONObject object = new JSONObject();
        try {
            object.put("ret", ret);
            object.put("initCode", initCode);
            object.put("initMsg", initMsg);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only when put throws; the caller then gets Object's default string instead
            // of JSON.
            return super.toString();
        }
    }
}
