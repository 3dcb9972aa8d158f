/*
 * Builds a purchase report from the current user's id, name and token, the given order id, a fixed
 * google_pay marker, and a nested object holding the purchase token and product id parsed from the
 * caller's purchase JSON. No l_q signature is added before encryptGInfo.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * package :  com.mivira.sdk.core.http.params
 */
@HttpRequest(builder = url.UrlBuilder.class,url = "https://sdk.example/u7buh/tefhp")
public class GooglePayRequest extends BaseParam{

    public GooglePayRequest(String purchaseData, String ios_orderId, String extra) {
        buildInfo(purchaseData,ios_orderId,extra);
    }

    private void buildInfo(String purchaseData,String ios_orderId, String extra) {
        try {

            jhJson.put("blljo_pecc",SDKData.getSdkUser().getUserId());
            jhJson.put("yoxur_l",SDKData.getSdkUser().getUserName());
            jhJson.put("yyzd_xod",SDKData.getSdkUser().getToken());

            jhJson.put("fvxpmfh", ios_orderId);
            jhJson.put("zywzml","google_pay");

            String ext = "";
            String productId = "";
            String purchaseToken = "";
            // Null purchase data becomes an empty string, which the JSONObject constructor
            // rejects, so the empty catch leaves both the token and the product id empty.
            if (purchaseData == null) ext = "";
            else ext = purchaseData;
            try {
                JSONObject extJson = new JSONObject(ext);
                purchaseToken = extJson.optString("purchaseToken", "");
                productId = extJson.optString("productId", "");
            }catch (Exception e){
            }


            // Only the fields that were found are copied, so unparsable input gives ti_on_huha as
            // an empty object {}.
            JSONObject extJson = new JSONObject();
            if (!purchaseToken.isEmpty()) extJson.put("afxs_sh_dt", purchaseToken);
            if (!productId.isEmpty()) extJson.put("w_j_viaebg", productId);
            jhJson.put("ti_on_huha",extJson);

            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
