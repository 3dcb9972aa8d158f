package com.mivira.sdk.core.http.params;

import android.text.TextUtils;

import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an integer type with either credentials or an extra JSON object. Types 1 and 4 carry the
 * user name and password from info, and every other type nests jsonObject under "iutmtg___e". The
 * signature covers only the type.
 */
@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk-api.example/qugoj/n7l6t0")
public class TypedDataParam extends BaseParam {
	public TypedDataParam(int type, JSONObject jsonObject, app.user.UserInfo info) {
		buildInfo(type, jsonObject, info);
	}

	private void buildInfo(int type, JSONObject jsonObject, app.user.UserInfo info) {
		try {
			jhJson.put("tsfclzu", type);
			// For types 1 and 4, info must be non-null, since it is dereferenced without a check.
			if (type == 1 || type == 4) {
				if (!TextUtils.isEmpty(info.getUserName())) {
					jhJson.put("yoxur_l", info.getUserName());
				}
				if (!TextUtils.isEmpty(info.getPassword())) {
					jhJson.put("ij_d", info.getPassword());
				}
			} else {
				if (jsonObject != null) {
					jhJson.put("iutmtg___e", jsonObject);
				}
			}
			jhJson.put("l_q", buildSignKV("tsfclzu", String.valueOf(type)));
			encryptGInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
