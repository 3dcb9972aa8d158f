/*
 * Carries the outcome of an exit request, built either as a plain success through create or copied
 * from an ExitEvent, and read through its getters or as JSON from toString.
 */
package event;

import accountevent.ExitEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of sdkGameExit, relayed to the exit callback.
 */
public class ExitGameEvents {

    /**
     * 0 when the exit was confirmed, 1 when it was cancelled or failed.
     */
    private int ret;

    /**
     * Failure code.
     */
    private int exitCode;

    /**
     * Failure message.
     */
    private String exitMsg;

    /**
     * Success path: exitCode stays 0 and exitMsg stays null.
     */
    private ExitGameEvents() {
        ret = 0;
    }

    /**
     * The exit was confirmed, for example from a web page.
     */
    public static ExitGameEvents create() {
        // The only way to the private constructor, giving ret 0, exitCode 0 and exitMsg null.
        return new ExitGameEvents();
    }

    /**
     * Copies the answer to the own platform's exit dialog as reported.
     */
    public ExitGameEvents(ExitEvent event) {
        // Reads each value once here; the event itself is not kept.
        ret = event.getRet();
        exitCode = event.getExitCode();
        exitMsg = event.getExitMsg();
    }

    /**
     * A null exitMsg is left out of the JSON, because put with null removes the key.
     */
    @Override
    public String toString() {
        // Example: create() gives {"ret":0,"exitCode":0}.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ret", ret);
            jsonObject.put("exitCode", exitCode);
            jsonObject.put("exitMsg", exitMsg);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, returning Object's default text.
        return super.toString();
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
}
