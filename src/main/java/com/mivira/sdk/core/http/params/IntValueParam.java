package com.mivira.sdk.core.http.params;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * @Desc: 请求参数的封装类，必须添加标签注解
 */
@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk-api.example/q7trno/1hk")
public class IntValueParam extends BaseParam {
	public IntValueParam(int number) {
		buildInfo(number);
	}
	
	private void buildInfo(int number) {
		try {
			jhJson.put("tsfclzu", number);
			jhJson.put("l_q", buildSignKV("tsfclzu", String.valueOf(number)));
			encryptGInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
