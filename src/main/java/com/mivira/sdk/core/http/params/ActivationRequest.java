/*
 * Builds a request body from stored SDK state rather than caller arguments: a first-activation
 * flag, the device user tag and an optional deep link, signed with buildActiveSign. getInfo is
 * overridden so the serialized body never carries the jjemlghu key.
 */
package com.mivira.sdk.core.http.params;

import android.text.TextUtils;

import com.mivira.sdk.core.main.DeviceIdentity;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * package :   com.mivira.sdk.core.http.params
 */

@HttpRequest(builder = url.UrlBuilder.class,url = "https://sdk.example/h5icf/4l2")
public class ActivationRequest extends  BaseParam{

    public ActivationRequest( ) {
        buildInfo();
    }

    private void buildInfo() {
        try {

            // The flag is sent as the number 1 or 0, not as a JSON boolean.
            if (SDKData.getSdkFirstActive()) jhJson.put("su_lnap", 1);
            else jhJson.put("su_lnap", 0);
            jhJson.put("h_saiqr", DeviceIdentity.getUserTag());
            String deepLinkStr = SDKData.getDeepLinkValue();
            if (!TextUtils.isEmpty(deepLinkStr)) jhJson.put("bpeeqi_s", deepLinkStr);


            jhJson.put("l_q",buildActiveSign());
            if (jhJson.has("jjemlghu")) jhJson.remove("jjemlghu");

            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    String getInfo() {
        // Returns an empty string when jhJson is null, and the removal here also covers a jjemlghu
        // key added after buildInfo ran.
        if (jhJson == null) return  "";
        if (jhJson.has("jjemlghu")){
            jhJson.remove("jjemlghu");
        }
        return  jhJson.toString();
    }
}
