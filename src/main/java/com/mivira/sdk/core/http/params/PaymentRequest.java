/*
 * Builds a payment order body from the current user's id, name and token plus the order, server,
 * role, amount, goods and callback fields copied from the caller's map. The l_q signature covers
 * only the user id, name, token, order id, role id and amount. A second overload fills a different
 * set of keys from extra text and a UserInfo.
 */
package com.mivira.sdk.core.http.params;

import android.text.TextUtils;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;

/**
 * package :  com.mivira.sdk.core.http.params
 */

@HttpRequest(builder = url.UrlBuilder.class,url = "https://sdk.example/ggp/frveet")
public class PaymentRequest extends BaseParam{


    public PaymentRequest(HashMap<String, String> params) {
        buildInfo(params);
    }

    private void buildInfo(HashMap<String, String> params) {

        try {

            jhJson.put("blljo_pecc", SDKData.getSdkUser().getUserId());
            jhJson.put("yoxur_l", SDKData.getSdkUser().getUserName());
            jhJson.put("yyzd_xod", SDKData.getSdkUser().getToken());

            // Absent map keys give null, and JSONObject.put turns that into a missing field rather
            // than a JSON null.
            jhJson.put("nfwgqhd_r", params.get("payOrderId"));
            jhJson.put("ksuw", params.get("payServerId"));
            jhJson.put("yl_f", params.get("payRoleId"));
            jhJson.put("drltv", params.get("payServerName"));
            jhJson.put("yyu", params.get("payRoleName"));
            jhJson.put("acx", params.get("payRoleLevel"));
            // payGoodsType must parse as an int, since a non-numeric value throws
            // NumberFormatException, which the JSONException catch does not handle.
            if (params.containsKey("payGoodsType") && params.get("payGoodsType") != null){
                int payGoodsType = Integer.parseInt(params.get("payGoodsType"));
                jhJson.put("rupy",payGoodsType );
            }

            jhJson.put("u_fy_kny",params.get("payMoney") );

            // goodsId is sent only when it has non-blank text, so "  " is skipped, while " 12"
            // passes the check but is rejected by Integer.parseInt because of its leading space.
            if (params.containsKey("goodsId")&& params.get("goodsId") != null && !params.get("goodsId").trim().isEmpty()){
                int goodsId = Integer.parseInt(params.get("goodsId"));
                jhJson.put("yvmeffrqr",goodsId );
            }

            jhJson.put("jdp_pfk", params.get("payProductId"));
            jhJson.put("ezgoft", params.get("payOrderName"));
            jhJson.put("va_vnqo", params.get("payExt"));
            jhJson.put("vbkpv_psmk", params.get("payNotifyUrl"));

            // Values are read back with optString, so missing entries are signed as empty strings.
            jhJson.put("l_q",buildSignKV("blljo_pecc",jhJson.optString("blljo_pecc")
                    ,"yoxur_l",jhJson.optString("yoxur_l"),"yyzd_xod",jhJson.optString("yyzd_xod")
                    ,"nfwgqhd_r",jhJson.optString("nfwgqhd_r"),"yl_f",jhJson.optString("yl_f")
                    ,"u_fy_kny",jhJson.optString("u_fy_kny")));
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //暂时不用
    private void buildInfo(String otherPar, String ext, app.user.UserInfo userInfo) {
        try {
            jhJson.put("iutmtg___e", ext);
            jhJson.put("tsfclzu", otherPar);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName()))
                jhJson.put("yoxur_l", userInfo.getUserName());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getPassword()))
                jhJson.put("ij_d", userInfo.getPassword());
            encryptGInfo();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
