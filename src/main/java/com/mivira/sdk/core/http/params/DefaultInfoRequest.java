/*
 * Builds a fixed request body with tsfclzu set to 4 and an l_q signature over that one pair, then
 * calls encryptGInfo.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

/**
 * package :   com.mivira.sdk.core.http.params
 */
@HttpRequest(builder = url.UrlBuilder.class,url = "https://sdk.example/qugoj/n7l6t0")
public class DefaultInfoRequest extends  BaseParam{


    public DefaultInfoRequest( ) {
        buildInfo();
    }

    private void buildInfo() {
        try {

            jhJson.put("tsfclzu", 4);
            // The signature takes the value as the string "4", while the body holds the integer 4.
            jhJson.put("l_q",buildSignKV("tsfclzu",String.valueOf(4)));
            encryptGInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
