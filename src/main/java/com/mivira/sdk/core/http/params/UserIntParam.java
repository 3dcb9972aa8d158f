/*
 * Sends the logged-in user's ID, name and token together with an integer bindType. All four are
 * signed: the three user fields are read back from jhJson, and bindType is converted to a string,
 * so bindType 2 is signed as "tsfclzu=2".
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * @Desc: 请求参数的封装类，必须添加标签注解
 */
@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk-api.example/c42um5/od64")
public class UserIntParam extends BaseParam{
	public UserIntParam(int bindType) {
		buildInfo(bindType);
	}
	
	private void buildInfo(int bindType) {
		try {
			jhJson.put("blljo_pecc",SDKData.getSdkUser().getUserId());
			jhJson.put("yoxur_l", SDKData.getSdkUser().getUserName());
			jhJson.put("yyzd_xod", SDKData.getSdkUser().getToken());
			jhJson.put("tsfclzu", bindType);
			jhJson.put("l_q", buildSignKV("blljo_pecc", jhJson.optString("blljo_pecc"), "yoxur_l", jhJson.optString("yoxur_l"), "yyzd_xod", jhJson.optString("yyzd_xod"), "tsfclzu", String.valueOf(bindType)));
			encryptGInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
