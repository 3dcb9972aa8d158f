/*
 * Holds the parsed status, data payload and message of a server reply. The parsers overwrite a
 * field only when its key is present, so an absent key keeps state 0, empty data or msg fail.
 */
package com.mivira.sdk.core.http;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ZdzqBaseResponse {
    public int state = 0;
    public String data = "";
    public String msg = "fail";

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("state", state);
            json.put("data", data);
            json.put("msg", msg);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
