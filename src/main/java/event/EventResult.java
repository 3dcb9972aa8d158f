/*
 * Describes the outcome of posting an event, built only through success() or ofCodeAndMsg(), with
 * ret telling which path was taken. toString renders the four fields as a JSON object string.
 */
package event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报的结果
 */
public class EventResult {

    public static final int RET_OK = 0;
    public static final int RET_ERROR = 1;

    /**
     * 是否返回成功： 0->成功     1->失败
     */
    private int ret;

    /**
     * 事件的结果信息
     */
    private String eventInfo;

    /**
     * 事件失败的状态码
     */
    private int eventCode;

    /**
     * 事件失败的message
     */
    private String eventMsg;

    private static final String DEFAULT_MESSAGE = "eventPost success.";


    /**
     * Success fills eventInfo with the fixed DEFAULT_MESSAGE, leaving eventCode at 0 and eventMsg
     * null.
     */
    private EventResult() {
        ret = RET_OK;
        eventInfo = DEFAULT_MESSAGE;
    }

    public static EventResult success() {
        return new EventResult();
    }

    public static EventResult ofCodeAndMsg(int eventCode, String eventMsg) {
        return new EventResult(eventCode, eventMsg);
    }


    @Override
    public String toString() {
        // org.json leaves null fields out of the JSON, so ofCodeAndMsg(5, "m") yields ret 1,
        // eventCode 5 and eventMsg m, with no eventInfo key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ret", ret);
            jsonObject.put("eventInfo", eventInfo);
            jsonObject.put("eventCode", eventCode);
            jsonObject.put("eventMsg", eventMsg);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws JSONException, in which case the default
        // Object string is returned instead.
        return super.toString();
    }


    private EventResult(int eventCode, String eventMsg) {

        ret = RET_ERROR;

        this.eventCode = eventCode;

        this.eventMsg = eventMsg;
    }

    public int getRet() {
        return ret;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public int getEventCode() {
        return eventCode;
    }
}
