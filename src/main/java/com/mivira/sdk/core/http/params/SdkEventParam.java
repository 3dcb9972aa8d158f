/*
 * Reports an SDK event: sdkActive, sdkReg or sdkPay map to active, register or pay. Register and
 * pay also attach the user token and ID. Optional event data is nested as a JSON object, and the
 * signature covers the event type.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

@HttpRequest(builder = url.UrlBuilder.class, url = "https://sdk-api.example/nfsnd2/km0be")
public class SdkEventParam extends BaseParam {
	public SdkEventParam(String eventName, JSONObject eventData) {
		buildInfo(eventName, eventData);
	}

	private void buildInfo(String eventName, JSONObject eventData) {
		try {
			String eventType = "";
			// eventName must be non-null, because a switch on a null String throws
			// NullPointerException.
			switch (eventName) {
				case "sdkActive":
					eventType = "active";
					break;
				case "sdkReg":
					eventType = "register";
					jhJson.put("yyzd_xod", SDKData.getSdkUser().getToken());
					jhJson.put("blljo_pecc", SDKData.getSdkUser().getUserId());
					break;
				case "sdkPay":
					eventType = "pay";
					jhJson.put("yyzd_xod", SDKData.getSdkUser().getToken());
					jhJson.put("blljo_pecc", SDKData.getSdkUser().getUserId());
					break;
				// Any other name leaves eventType as "", which is still sent. Because optString
				// then returns "", signParams leaves it out of the signature.
				default:
					break;
			}
			jhJson.put("wrth_et", eventType);
			if (eventData != null) {
				jhJson.put("va_vnqo", eventData);
			}
			jhJson.put("l_q", buildSignKV("wrth_et", jhJson.optString("wrth_et")));
			encryptGInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
