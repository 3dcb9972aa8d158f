/*
 * Builds an unsigned request body holding only the caller's type string under tsfclzu, then calls
 * encryptGInfo, and a null type leaves the body without that key.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@Deprecated
@HttpRequest(builder = url.UrlBuilder.class,
        url = "https://sdk.example/cYTQC/che")
public class RawInfoRequest extends BaseParam{


    public RawInfoRequest(String type) {
        buildInfo(type);
    }

    private void buildInfo(String type) {
        try {
            jhJson.put("tsfclzu", type);
            encryptGInfo();

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

}
