/*
 * Submits a payment order from a map that must be non-null, adding the logged-in user's ID, name
 * and token. It uses encryptSPInfo, so WalletPay.payParam receives the plain JSON.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;

@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk-api.example/lgd/cn1ju6")
public class PayOrderParam extends BaseParam {
	public PayOrderParam(HashMap<String, String> params) {
		buildInfo(params);
	}

	private void buildInfo(HashMap<String, String> info) {
		try {
			jhJson.put("blljo_pecc",SDKData.getSdkUser().getUserId());
			jhJson.put("yoxur_l", SDKData.getSdkUser().getUserName());
			jhJson.put("yyzd_xod", SDKData.getSdkUser().getToken());
			jhJson.put("fvxpmfh", info.get("payMOrderId"));
			jhJson.put("zywzml", info.get("payWay"));
			// goodsId is optional and skipped when missing or blank. It must parse as an int
			// exactly as given, since it is not trimmed before parsing: "42" becomes 42. It is not
			// part of the signature.
			if (info.containsKey("goodsId") && info.get("goodsId") != null && !info.get("goodsId").trim().isEmpty()) {
				int id = Integer.parseInt(info.get("goodsId"));
				jhJson.put("yvmeffrqr", id);
			}
			// The signature covers the user ID, name, token, order ID and pay way as stored in
			// jhJson.
			jhJson.put("l_q", buildSignKV("blljo_pecc", jhJson.optString("blljo_pecc"), "yoxur_l", jhJson.optString("yoxur_l"), "yyzd_xod", jhJson.optString("yyzd_xod"), "fvxpmfh", jhJson.optString("fvxpmfh"), "zywzml", jhJson.optString("zywzml")));
			encryptSPInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
