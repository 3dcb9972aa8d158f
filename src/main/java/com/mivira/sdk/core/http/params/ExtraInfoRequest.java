/*
 * Builds a signed request body carrying the current user's id, name and token, a numeric type and
 * optional caller data. The l_q signature covers the user fields and the type but not the data
 * object, and encryptGInfo runs last.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk.example/zm5a4/wfn1")
public class ExtraInfoRequest extends BaseParam {


    public ExtraInfoRequest(int type, JSONObject data) {
        buildInfo(type, data);
    }

    private void buildInfo(int type, JSONObject data ) {
        try {
            jhJson.put("blljo_pecc", SDKData.getSdkUser().getUserId());
            jhJson.put("yoxur_l", SDKData.getSdkUser().getUserName());
            jhJson.put("yyzd_xod", SDKData.getSdkUser().getToken());

            jhJson.put("tsfclzu", type);

            // Null data leaves iutmtg___e out entirely.
            if (data != null)
                jhJson.put("iutmtg___e", data);
            // optString reads back the values just put, so a null user field goes into the
            // signature as an empty string.
            jhJson.put("l_q",buildSignKV("blljo_pecc",jhJson.optString("blljo_pecc")
                    ,"yoxur_l",jhJson.optString("yoxur_l"),"yyzd_xod",jhJson.optString("yyzd_xod")
                    ,"tsfclzu",String.valueOf(type)));
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
