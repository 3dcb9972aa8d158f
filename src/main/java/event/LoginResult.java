/*
 * Holds the login outcome handed to the login callback. A failure made with create sets ret to 1
 * and leaves userInfo null. The LoginEvent constructor copies ret, both codes, the message and the
 * user data exactly as reported. toString joins the four fields into one JSON object.
 */
package event;

import accountevent.LoginEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of sdkLogin, relayed to the login callback.
 */
public class LoginResult {

    /**
     * 0 on success, 1 on failure.
     */
    private int ret;

    /**
     * The logged-in user as JSON, set on success.
     */
    private String userInfo;

    /**
     * Failure code.
     */
    private int loginCode;

    /**
     * Failure message.
     */
    private String loginMsg;

    /**
     * Failure path: userInfo stays null and is therefore left out of toString.
     */
    private LoginResult(int loginCode, String loginMsg) {
        // ret is fixed at 1 here rather than taken from a parameter, so create can only ever
        // produce a failure.
        ret = 1;
        this.loginCode = loginCode;
        this.loginMsg = loginMsg;
    }

    /**
     * A failure posted by SdkImpl itself, which must reach the game whatever the platform.
     */
    public static LoginResult create(int loginCode, String loginMsg) {
        return new LoginResult(loginCode, loginMsg);
    }

    /**
     * Copies all four fields of the platform's login outcome as reported.
     */
    public LoginResult(LoginEvent event) {
        ret = event.getRet();
        loginCode = event.getLoginCode();
        loginMsg = event.getLoginMsg();
        // Nothing here ties ret to userInfo, so whatever pairing the event reports is kept as it
        // is.
        userInfo = event.getUserInfo();
    }

    /**
     * JSONObject.put with a null value removes the key, so a null userInfo or loginMsg is left
     * out of the JSON.
     */
    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ret", ret);
            jsonObject.put("userInfo", userInfo);
            jsonObject.put("loginCode", loginCode);
            jsonObject.put("loginMsg", loginMsg);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when put throws; the caller then gets Object's default string rather than
        // JSON.
        return super.toString();
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getLoginMsg() {
        return loginMsg;
    }

    public int getLoginCode() {
        return loginCode;
    }

    public int getRet() {
        return ret;
    }
}
