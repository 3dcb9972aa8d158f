/*
 * Carries the same three fields, defaults and JSON form as ZdzqBaseResponse without extending it.
 * Its annotation routes bodies to ZdzqPlainResponseParser, which reads status, payload and message
 * under the keyState, keyResponseData and keyMsg keys.
 */
package com.mivira.sdk.core.http;

import com.mivira.sdk.framework.xutils.http.annotation.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

@HttpResponse(parser = ZdzqPlainResponseParser.class)
public class ZdzqErrorResponse {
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
