/*
 * Builds a role info request body from the current user's name, id and token, and adds server,
 * role and extra fields when a map is given. No l_q signature is added, and encryptGInfo runs
 * last.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;

@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk.example/CSm/Hi85f")

public class RoleInfoRequest extends BaseParam {


    public RoleInfoRequest(HashMap<String, String> params) {
        buildInfo(params);
    }

    private void buildInfo(HashMap<String, String> params) {
        try {

            // Both branches call SDKData.getSdkUser() without a null check, so a user must be set
            // before this request is built, or a NullPointerException would escape the
            // JSONException catch.
            if (params == null) {
                jhJson.put("yoxur_l",SDKData.getSdkUser().getUserName());
                jhJson.put("blljo_pecc",SDKData.getSdkUser().getUserId());
                jhJson.put("yyzd_xod", SDKData.getSdkUser().getToken());
            }else {
                jhJson.put("yoxur_l",SDKData.getSdkUser().getUserName());
                jhJson.put("blljo_pecc",SDKData.getSdkUser().getUserId());
                jhJson.put("yyzd_xod", SDKData.getSdkUser().getToken());
                jhJson.put("ksuw", params.get("server_id"));
                jhJson.put("drltv", params.get("server_name"));
                jhJson.put("yl_f", params.get("role_id"));
                jhJson.put("yyu", params.get("role_name"));
                jhJson.put("acx", params.get("role_level"));
                jhJson.put("va_vnqo", params.get("role_extra"));
            }
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
