/*
 * Carries an account switch outcome from the own platform to OwnSdkPlatform. of(String) builds a
 * success and of(int, String) builds a failure. The two private constructors fix ret, so ret
 * always matches which fields are filled. The getters read the fields back, and toString renders
 * all four as JSON.
 */
package accountevent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of an account switch in the own platform: a login made in bind mode. OwnSdkPlatform
 * turns it into the public event.SwitchResult.
 */
public class BindEvent {
    /**
     * 0 on success with userInfo set and switchCode left at 0. 1 on failure with switchCode and
     * switchMsg set and userInfo null.
     */
    private int ret = 0;

    private int switchCode;
    private String switchMsg;
    private String userInfo;

    private BindEvent(String userInfo) {
        this.ret = 0;
        this.userInfo = userInfo;
    }

    private BindEvent(int switchCode, String switchMsg) {
        this.ret = 1;
        this.switchCode = switchCode;
        this.switchMsg = switchMsg;
    }

    /**
     * Success, carrying the new user as JSON.
     */
    public static BindEvent of(String userInfo) {
        return new BindEvent(userInfo);
    }

    /**
     * Failure or cancel, carrying its code and message.
     */
    public static BindEvent of(int switchCode, String switchMsg) {
        return new BindEvent(switchCode, switchMsg);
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
        // org.json drops a key whose value is null. A failure such as of(5, "cancel") prints ret
        // 1, switchCode 5 and switchMsg cancel, with no userInfo key. A success prints ret 0,
        // userInfo and switchCode 0, with no switchMsg key.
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
