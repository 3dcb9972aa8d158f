/*
 * Describes a payment outcome as a ret flag plus a message. It is built from the success and
 * failure factories or copied from an OPayEv or PayEventFactory event. toString renders both
 * fields as a JSON object string.
 */
package event;

import com.mivira.sdk.core.open.event.OPayEv;

import org.json.JSONException;
import org.json.JSONObject;

import accountevent.PayEventFactory;

/**
 * 支付的结果
 */
public class PayResult {

    public static final int RET_SUCCESS = 0;
    public static final int RET_FAILURE = 1;

    /**
     * 是否购买成功： 0->成功     1->失败
     */
    private int ret;

    /**
     * 支付信息
     */
    private String payMsg;



    private PayResult(int ret, String payMsg) {
        this.ret = ret;
        this.payMsg = payMsg;
    }

    public static PayResult success(String payMsg) {
        return new PayResult(RET_SUCCESS, payMsg);
    }

    public static PayResult failure(String payMsg) {
        return new PayResult(RET_FAILURE, payMsg);
    }


    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json drops a null payMsg, so failure(null) renders only ret 1.
            jsonObject.put("ret", ret);
            jsonObject.put("payMsg", payMsg);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }


    public PayResult(OPayEv event) {
        // ret is copied as given, so it is not checked against RET_SUCCESS or RET_FAILURE.
        this.ret = event.getRet();
        this.payMsg = event.getPayMsg();
    }


    public PayResult(PayEventFactory event) {
        this.ret = event.getRet();
        this.payMsg = event.getPayMsg();

    }

    public int getRet() {
        return ret;
    }

    public String getPayMsg() {
        return payMsg;
    }
}
