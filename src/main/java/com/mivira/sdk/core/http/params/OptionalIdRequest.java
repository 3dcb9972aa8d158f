/*
 * Builds a request body with optional deep link data under gonkedhju and an l_q signature computed
 * from no key-value pairs, then calls encryptGInfo.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk.example/e1d/73e5j6")
public class OptionalIdRequest extends BaseParam {


    public OptionalIdRequest(String deepLinkData) {
        buildInfo(deepLinkData);
    }

    private void buildInfo(String deepLinkData) {
        try {

            // Null data leaves gonkedhju out. The signature takes no pairs either way.
            if (deepLinkData!=null) jhJson.put("gonkedhju", deepLinkData);
            jhJson.put("l_q", buildSignKV());
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
