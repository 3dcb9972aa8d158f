/*
 * Requests user information for the logged-in user, sending the ID, name and token from SDKData.
 * The signature covers all three, each read back from jhJson so a missing value is left out of the
 * signature rather than signed as empty.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk-api.example/02ew7/dt154r")
public class SdkUserInfoParam extends BaseParam {
	public SdkUserInfoParam() {
		buildInfo();
	}

	private void buildInfo() {
		try {
			jhJson.put("blljo_pecc",SDKData.getSdkUser().getUserId());
			jhJson.put("yoxur_l", SDKData.getSdkUser().getUserName());
			jhJson.put("yyzd_xod", SDKData.getSdkUser().getToken());
			jhJson.put("l_q", buildSignKV("blljo_pecc", jhJson.optString("blljo_pecc"), "yoxur_l", jhJson.optString("yoxur_l"), "yyzd_xod", jhJson.optString("yyzd_xod")));
			encryptGInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
