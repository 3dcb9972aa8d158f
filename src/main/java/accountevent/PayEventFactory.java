/*
 * Carries a payment result to OwnSdkPlatform. The two static factories differ only in the ret they
 * pass to the private constructor, and both keep the message as given. toString renders ret and
 * payMsg as JSON.
 */
package accountevent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of a payment in the own platform. OwnSdkPlatform turns it into the public
 * event.PayResult.
 */
public class PayEventFactory {
    /**
     * 0 means success and 1 failure. Both factories carry payMsg.
     */
    private int ret;
    private String payMsg;

    private PayEventFactory(int ret, String payMsg) {
        this.ret = ret;
        this.payMsg = payMsg;
    }

    public static PayEventFactory createSuccessEvent(String payMsg) {
        return new PayEventFactory(0, payMsg);
    }

    public static PayEventFactory createFailureEvent(String payMsg) {
        return new PayEventFactory(1, payMsg);
    }

    public String getPayMsg() {
        return payMsg;
    }

    public int getRet() {
        return ret;
    }

    @Override
    public String toString() {
        // createFailureEvent("timeout") prints ret 1 and payMsg timeout. A null payMsg leaves that
        // key out.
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
