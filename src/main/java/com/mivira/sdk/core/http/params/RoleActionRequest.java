/*
 * Builds a role event report whose layout depends on the caller's action name. roleEnter,
 * roleCreate and roleUpgrade map to enter, create and levelup and send full server and role
 * details together with game VIP and fight value from SDKData. Any other action is sent as given,
 * along with role_extra. Both layouts carry the user name and id, fall back to empty strings when
 * no SDK user is set, and sign the same three fields.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;

//角色创建、升级上报接口。enter:进入游戏。create:创建角色。levelup:角色等级提升
@HttpRequest(builder = url.UrlBuilder.class,url = "https://sdk.example/ihqhid/aiaspw")
public class RoleActionRequest extends  BaseParam{


    public RoleActionRequest(HashMap<String, String> params) {
        buildInfo(params);
    }

    private void buildInfo(HashMap<String, String> params) {
        try {
            String codeStr = "", action = params.get("action");


            // action must be non-null, because switching on a null String throws
            // NullPointerException, which the JSONException catch does not handle.
            switch (action) {
                case "roleEnter":
                    codeStr = "enter";
                    break;
                case "roleCreate":
                    codeStr = "create";
                    break;
                case "roleUpgrade":
                    codeStr = "levelup";
                    break;
            }
            // An unlisted action such as "customEvent" leaves codeStr empty and takes the else
            // branch.
            if (!"".equals(codeStr)){

                if (SDKData.getSdkUser()!= null) {
                    jhJson.put("zb__ayb", SDKData.getSdkUser().getUserName());
                    jhJson.put("blljo_pecc", SDKData.getSdkUser().getUserId());
                }else {
                    jhJson.put("zb__ayb", "");
                    jhJson.put("blljo_pecc", "");
                }
                jhJson.put("yyzd_xod", SDKData.getSdkUser() != null ? SDKData.getSdkUser().getToken() : "");

                jhJson.put("ksuw", params.get("server_id"));
                jhJson.put("yl_f", params.get("role_id"));
                jhJson.put("drltv", params.get("server_name"));
                jhJson.put("yyu", params.get("role_name"));
                jhJson.put("acx", params.get("role_level"));
                jhJson.put("kjrqwb", SDKData.getGameVip());
                jhJson.put("wj__t", SDKData.getGameRoleFightValue());

                jhJson.put("wrth_et", codeStr);
                jhJson.put("l_q", buildSignKV("blljo_pecc", jhJson.optString("blljo_pecc")
                        , "yyzd_xod", jhJson.optString("yyzd_xod"), "yl_f", jhJson.optString("yl_f")));


            } else {
                if (SDKData.getSdkUser()!= null) {
                    jhJson.put("zb__ayb", SDKData.getSdkUser().getUserName());
                    jhJson.put("blljo_pecc", SDKData.getSdkUser().getUserId());
                }else {
                    jhJson.put("zb__ayb", "");
                    jhJson.put("blljo_pecc", "");
                }

                jhJson.put("wrth_et", params.get("action"));
                jhJson.put("va_vnqo", params.get("role_extra"));
                // yyzd_xod and yl_f are not put in this branch, so optString signs both of them as
                // empty strings.
                jhJson.put("l_q",
                        buildSignKV("blljo_pecc", jhJson.optString("blljo_pecc"), "yyzd_xod",
                                jhJson.optString("yyzd_xod"), "yl_f", jhJson.optString("yl_f")));
            }

            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
