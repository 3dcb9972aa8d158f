/*
 * Builds the request body for the endpoint named in the HttpRequest annotation from a dialog type
 * and a user name. The constructor puts both values into jhJson, adds an l_q signature over the
 * same two pairs, then calls encryptGInfo once every field is in place.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * package :  com.mivira.sdk.core.http.params
 */
@HttpRequest(builder = url.UrlBuilder.class,url = "https://sdk.example/969oyc/pxgf")
public class ActionRequest  extends  BaseParam{

    public ActionRequest(String dialogType,String userName ) {
        buildInfo(dialogType,userName);
    }

    private void buildInfo(String dialogType,String userName) {
        try {
            jhJson.put("wrth_et", dialogType);
            jhJson.put("yoxur_l", userName);
            jhJson.put("l_q",buildSignKV("wrth_et",dialogType,"yoxur_l",userName));
            encryptGInfo();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
