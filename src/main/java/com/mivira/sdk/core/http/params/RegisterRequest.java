/*
 * Builds the body of a register request when the object is constructed. The username, password and
 * action go into jhJson under their keys, the l_q signature is added, and then encryptGInfo runs.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * package :  com.mivira.sdk.core.http.params
 */

@HttpRequest(builder = url.UrlBuilder.class,url = "https://sdk.example/bxpju/o0kre")
public class RegisterRequest extends  BaseParam{

    public RegisterRequest(String username, String password, int action) {
        buildInfo(username,password,action);
    }

    private void buildInfo(String username, String password, int action) {
        try {
            jhJson.put("yoxur_l", username);
            jhJson.put("ij_d", password);
            jhJson.put("tsfclzu", action);
            // Signs action as text together with username and password, in the same order the
            // pairs are listed here.
            jhJson.put("l_q",buildSignKV("tsfclzu",String.valueOf(action),"yoxur_l",username,"ij_d",password));
            // Runs only after all four puts succeed. A JSONException from any put skips the
            // remaining puts and this call.
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
