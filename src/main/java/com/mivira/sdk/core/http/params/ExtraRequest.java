/*
 * Builds an unsigned request body holding a single caller value under va_vnqo, then calls
 * encryptGInfo. getInfo returns the body's JSON text with any jjemlghu key removed, or an empty
 * string when jhJson is null.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * package :  com.mivira.sdk.core.http.params
 */
@Deprecated
@HttpRequest(builder = url.UrlBuilder.class,url = "https://sdk.example/ypDsxR/Qp3D")
public class ExtraRequest extends BaseParam{


    public ExtraRequest(String value) {
        buildInfo(value);
    }

    private void buildInfo(String value) {
        try {
            jhJson.put("va_vnqo", value);
            encryptGInfo();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    String getInfo() {
        if (jhJson == null) return  "";
        if (jhJson.has("jjemlghu")){
            jhJson.remove("jjemlghu");
        }
        return  jhJson.toString();
    }
}
