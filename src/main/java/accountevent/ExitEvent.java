/*
 * Carries the exit dialog's answer to OwnSdkPlatform. success() builds a confirmed exit with the
 * default field values, and failure() builds a refusal with its code and message. The getters read
 * the fields back, and toString renders them as JSON.
 */
package accountevent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to the own platform's exit dialog. OwnSdkPlatform turns it into the public
 * event.ExitGameEvents.
 */
public class ExitEvent {
    /**
     * ret is 0 when the user confirmed the exit and 1 otherwise. A success event leaves exitCode
     * at 0 and exitMsg null.
     */
    private int ret = 0;
    private int exitCode;
    private String exitMsg;

    private ExitEvent() {

    }

    private ExitEvent(int exitCode, String exitMsg) {
        this.ret = 1;
        this.exitCode = exitCode;
        this.exitMsg = exitMsg;
    }

    public static ExitEvent success() {
        return new ExitEvent();
    }

    public static ExitEvent failure(int exitCode, String exitMsg) {
        return new ExitEvent(exitCode, exitMsg);
    }

    public int getRet() {
        return ret;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getExitMsg() {
        return exitMsg;
    }

    @Override
    public String toString() {
        // A success prints ret 0 and exitCode 0 with no exitMsg key, because org.json leaves out
        // null values. failure(2, "no") prints ret 1, exitCode 2 and exitMsg no.
        JSONObject object = new JSONObject();
        try {
            object.put("ret", ret);
            object.put("exitCode", exitCode);
            object.put("exitMsg", exitMsg);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
