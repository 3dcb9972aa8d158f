/*
 * Sends a type string with an optional user name and password taken from UserInfo, plus an
 * optional extra partner string in the second form. Unlike the other parameter classes, it adds no
 * "l_q" signature before encryptGInfo.
 */
package com.mivira.sdk.core.http.params;

import android.text.TextUtils;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;

/**
 * @Desc: 请求参数的封装类，必须添加标签注解
 */
@Deprecated
@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk-api.example/xrrb/3ScQfd")
public class LegacyUserParam extends BaseParam{
	public LegacyUserParam(String type, app.user.UserInfo info) {
		buildInfo(type,info);
	}
	
	private void buildInfo(String type, app.user.UserInfo info) {
		try {
			jhJson.put("tsfclzu", type);
			// With a null info, or an empty name or password, the matching key is simply omitted.
			if (null != info) {
				if (!TextUtils.isEmpty(info.getUserName())) {
					jhJson.put("yoxur_l", info.getUserName());
				}
				if (!TextUtils.isEmpty(info.getPassword())) {
					jhJson.put("ij_d", info.getPassword());
				}
			}
			encryptGInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the two-argument form, but also stores partnerExtra. Under org.json, putting a null
	 * value removes the key, so a null partnerExtra or type leaves that key out.
	 */
	public LegacyUserParam(String type, String partnerExtra, app.user.UserInfo info) {
		buildInfo(type,partnerExtra,info);
	}
	
	private void buildInfo(String type, String partnerExtra, app.user.UserInfo info) {
		try {
			jhJson.put("iutmtg___e", partnerExtra);
			jhJson.put("tsfclzu", type);
			if (null != info) {
				if (!TextUtils.isEmpty(info.getUserName())) {
					jhJson.put("yoxur_l", info.getUserName());
				}
				if (!TextUtils.isEmpty(info.getPassword())) {
					jhJson.put("ij_d", info.getPassword());
				}
			}
			encryptGInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
