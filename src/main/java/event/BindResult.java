/*
 * Describes the outcome of a bind as either a success carrying bindInfo or a failure carrying a
 * code and message, and it can only be created through the two static factories. toString turns
 * the four fields into a JSON object string.
 */
package event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定的结果
 */

public class BindResult {

    public static final int RET_OK = 0;
    public static final int RET_ERROR = 1;

    /**
     * 是否返回成功： 0->成功     1->失败
     */
    private int ret;

    /**
     * 绑定失败的状态码
     */
    private int bindCode;

    /**
     * 绑定的message
     */
    private String bindMsg;

    /**
     * 绑定的结果信息
     */
    private String bindInfo;

    /**
     * Success path: ret is RET_OK, bindCode keeps its default of 0 and bindMsg stays null.
     */
    private BindResult(String bindInfo) {
        ret = RET_OK;
        this.bindInfo = bindInfo;
    }

    public static BindResult ofBindInfo(String bindInfo) {
        return new BindResult(bindInfo);
    }

    @Override
    public String toString() {
        // org.json drops keys whose value is null, so ofBindInfo("x") yields ret 0, bindInfo x and
        // bindCode 0, with no bindMsg key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ret", ret);
            jsonObject.put("bindInfo", bindInfo);
            jsonObject.put("bindCode", bindCode);
            jsonObject.put("bindMsg", bindMsg);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    public static BindResult ofBindCode(int bindCode, String bindMsg) {
        return new BindResult(bindCode, bindMsg);
    }

    /**
     * Failure path: bindInfo stays null.
     */
    private BindResult(int bindCode, String bindMsg) {
        ret = RET_ERROR;
        this.bindCode = bindCode;
        this.bindMsg = bindMsg;
    }

    public int getRet() {
        return ret;
    }

    public String getBindMsg() {
        return bindMsg;
    }

    public String getBindInfo() {
        return bindInfo;
    }

    public int getBindCode() {
        return bindCode;
    }
}
