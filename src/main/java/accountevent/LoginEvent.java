/*
 * Carries a login outcome from the own platform to OwnSdkPlatform. Each of overload picks a
 * private constructor that fixes ret, so ret always matches which fields are filled. The getters
 * read the fields back, and toString renders all four as JSON.
 */
package accountevent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of a login made in the own platform's account flow. OwnSdkPlatform turns it into the
 * public event.LoginResult and shows the float ball again.
 */
public class LoginEvent {
    /**
     * ret is 0 on success, which carries only userInfo. It is 1 on failure, which carries
     * loginCode and loginMsg and leaves userInfo null.
     */
    private int ret = 0;

    private int loginCode;
    private String loginMsg;
    private String userInfo;

    private LoginEvent(String userInfo) {
        this.ret = 0;
        this.userInfo = userInfo;
    }

    private LoginEvent(int loginCode, String loginMsg) {
        this.ret = 1;
        this.loginCode = loginCode;
        this.loginMsg = loginMsg;
    }

    /**
     * Success, carrying the logged-in user as JSON.
     */
    public static LoginEvent of(String userInfo) {
        return new LoginEvent(userInfo);
    }

    /**
     * Failure or cancel, carrying its code and message.
     */
    public static LoginEvent of(int loginCode, String loginMsg) {
        return new LoginEvent(loginCode, loginMsg);
    }

    public int getLoginCode() {
        return loginCode;
    }

    public String getLoginMsg() {
        return loginMsg;
    }

    public int getRet() {
        return ret;
    }

    public String getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        // org.json drops null values. A success prints ret 0, loginCode 0 and userInfo, with no
        // loginMsg key. of(3, "cancel") prints ret 1, loginCode 3 and loginMsg cancel, with no
        // userInfo key. userInfo is put as a string, so it appears quoted and escaped inside the
        // outer JSON instead of nested.
        JSONObject object = new JSONObject();
        try {
            object.put("ret", ret);
            object.put("userInfo", userInfo);
            object.put("loginCode", loginCode);
            object.put("loginMsg", loginMsg);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
