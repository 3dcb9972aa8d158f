/*
 * Sends the current user ID and the game server, role, level, VIP and fight values stored in
 * SDKData. The "l_q" signature is built from only the base fields, because buildSignKV receives no
 * extra pairs.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * @Desc: 请求参数的封装类，必须添加标签注解
 */
@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk-api.example/2627a9/zbp")
public class GameRoleParam extends BaseParam {
	public GameRoleParam(int number) {
		buildInfo(number);
	}
	
	private void buildInfo(int number) {
		try {
			jhJson.put("blljo_pecc",SDKData.getSdkUser().getUserId());
			jhJson.put("ksuw", SDKData.getGameServerId());
			jhJson.put("yl_f", SDKData.getGameRoleId());
			jhJson.put("acx", SDKData.getGameRoleLevel());
			jhJson.put("kjrqwb", SDKData.getGameVip());
			jhJson.put("wj__t", SDKData.getGameRoleFightValue());
			jhJson.put("l_q", buildSignKV());
			// Called last, since it encrypts the completed jhJson and then clears it.
			encryptGInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
