package com.mivira.sdk.core.http.params;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * @Desc: 请求参数的封装类，必须添加标签注解
 */
@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk-api.example/q7trno/1hk")
public class IntValueParam extends BaseParam {
	/**
	 * Sends one integer, interfaceId, under "tsfclzu". The signature covers the base fields plus
	 * that value as a string, for example 3 is signed as "tsfclzu=3".
	 */
	public IntValueParam(int interfaceId) {
		buildInfo(interfaceId);
	}
	
	private void buildInfo(int interfaceId) {
		try {
			jhJson.put("tsfclzu", interfaceId);
			jhJson.put("l_q", buildSignKV("tsfclzu", String.valueOf(interfaceId)));
			encryptGInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
