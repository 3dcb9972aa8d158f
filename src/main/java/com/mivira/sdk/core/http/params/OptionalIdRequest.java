package com.mivira.sdk.core.http.params;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk.example/e1d/73e5j6")
public class OptionalIdRequest extends BaseParam {


    public OptionalIdRequest(String idfaStr) {
        buildInfo(idfaStr);
    }

    private void buildInfo(String idfaStr) {
        try {

            // A null id leaves gonkedhju out. The signature takes no pairs either way.
            if (idfaStr!=null) jhJson.put("gonkedhju", idfaStr);
            jhJson.put("l_q", buildSignKV());
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
