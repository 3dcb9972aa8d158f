/*
 * Builds a request body with the stored push token and a caller-supplied numeric type, adds an l_q
 * signature built from no key-value pairs, and calls encryptGInfo.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * package :   com.mivira.sdk.core.http.params
 */
@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk.example/0zm0z/dqc6a")
public class PushTokenRequest extends BaseParam {

    public PushTokenRequest(int type) {
        buildInfo(type);
    }

    private void buildInfo(int type) {
        try {
            // A null stored token leaves vsnz_hq_f absent from the body.
            jhJson.put("vsnz_hq_f", SDKData.getPushToken());
            jhJson.put("ap_gy", type);
            jhJson.put("l_q",buildSignKV());
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



}
