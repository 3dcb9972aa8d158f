/*
 * Describes the outcome of a switch as a ret flag, user info, and a failure code and message. The
 * factories build either a success carrying userInfo or a failure carrying a code and message. The
 * two public constructors instead copy all four fields from an OSwitchEv or a BindEvent. toString
 * renders the fields as a JSON object string.
 */
package event;

import com.mivira.sdk.core.open.event.OSwitchEv;

import org.json.JSONException;
import org.json.JSONObject;

import accountevent.BindEvent;

/**
 * 切换
 */

public class SwitchResult {

    public static final int RET_OK = 0;
    public static final int RET_ERROR = 1;

    /**
     * 是否返回成功： 0->成功     1->失败
     */
    private int ret;

    /**
     * 切换的结果信息
     */
    private String userInfo;

    /**
     * 切换失败的状态码
     */
    private int switchCode;

    /**
     * 切换失败的message
     */
    private String switchMsg;

    private SwitchResult(String userInfo) {
        // On this path switchCode stays 0 and switchMsg stays null.
        ret = RET_OK;
        this.userInfo = userInfo;
    }

    public static SwitchResult ofUserInfo(String userInfo) {
        return new SwitchResult(userInfo);
    }

    @Override
    public String toString() {
        // org.json omits null values, so ofUserInfo("u") yields ret 0, userInfo u and switchCode
        // 0, with no switchMsg key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ret", ret);
            jsonObject.put("userInfo", userInfo);
            jsonObject.put("switchCode", switchCode);
            jsonObject.put("switchMsg", switchMsg);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    public static SwitchResult ofSwitch(int switchCode, String switchMsg) {
        return new SwitchResult(switchCode, switchMsg);
    }


    public SwitchResult(OSwitchEv event) {

        // Fields are copied as given, so ret may hold any value the event supplies, not just
        // RET_OK or RET_ERROR.
        ret = event.getRet();

        switchCode = event.getSwitchCode();

        switchMsg = event.getSwitchMsg();

        userInfo = event.getUserInfo();
    }

    public SwitchResult(BindEvent event) {

        ret = event.getRet();

        switchCode = event.getSwitchCode();

        switchMsg = event.getSwitchMsg();

        userInfo = event.getUserInfo();
    }

    private SwitchResult(int switchCode, String switchMsg) {

        ret = RET_ERROR;

        this.switchCode = switchCode;

        this.switchMsg = switchMsg;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getSwitchMsg() {
        return switchMsg;
    }

    public int getSwitchCode() {
        return switchCode;
    }

    public int getRet() {
        return ret;
    }
}
