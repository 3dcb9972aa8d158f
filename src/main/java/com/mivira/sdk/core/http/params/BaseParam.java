/*
 * Builds the shared encrypted JSON request body that every parameter class in this package sends.
 * Constructing any subclass first fills jhJson with app, device, locale and timestamp fields. The
 * subclass then adds its own fields and a signature under "l_q", built by buildSignKV. Finally it
 * calls encryptGInfo or encryptSPInfo, which encrypt the JSON, replace the request parameters with
 * a POST body of the form {"data": ...}, and null out jhJson. From that point getInfo returns ""
 * and the plain fields are gone.
 */
package com.mivira.sdk.core.http.params;

import android.text.TextUtils;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.main.DeviceIdentity;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.own.firebase.FirebaseManager;
import com.mivira.sdk.core.own.pay.WalletPay;
import com.mivira.sdk.framework.common.SDKUtils;
import com.mivira.sdk.framework.safe.SDKEncrypt;
import com.mivira.sdk.framework.utils.AppUtils;
import com.mivira.sdk.framework.utils.DeviceUtils;
import com.mivira.sdk.framework.utils.EncryptUtils;
import com.mivira.sdk.framework.utils.NetworkUtils;
import com.mivira.sdk.framework.utils.ScreenUtils;
import com.mivira.sdk.framework.xutils.http.HttpMethod;
import com.mivira.sdk.framework.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParam extends RequestParams {
	/**
	 * Plain request fields, filled by the constructor and then by subclasses; it is null after
	 * either encrypt method runs.
	 */
	transient JSONObject jhJson = null;
	/**
	 * Encrypted form of jhJson, set by the encrypt methods and placed in the POST body.
	 */
	transient String data = null;

	/**
	 * A subclass's implicit super() runs this before its own buildInfo, so jhJson is always
	 * non-null when the subclass starts adding fields.
	 */
	BaseParam() {
		initCommonInfo();
	}

	private void initCommonInfo() {
		jhJson = new JSONObject();
		try {
			// Used for both the version lookup and the "tr_mc" field whenever no init activity has
			// been recorded.
			String packageName = "com.example.game";
			if (SdkImpl.getInitActivity() != null) {
				packageName = SdkImpl.getInitActivity().getPackageName();
			}
			// SDKData partner and game IDs must be decimal integer strings; otherwise
			// Integer.parseInt throws NumberFormatException, which the JSONException handler below
			// does not catch.
			jhJson.put("jf_uyyjv", Integer.parseInt(SDKData.getSdkPartnerID()));
			jhJson.put("xsd", Integer.parseInt(SDKData.getSdkGID()));
			jhJson.put("bhnitjith", SDKData.getSdkReferPkg());
			jhJson.put("eg_d_ul", "1");
			jhJson.put("jjemlghu", SDKData.getDuid());
			jhJson.put("b_pe", SDKData.getSdkSS());
			jhJson.put("quxz_e", AppUtils.getAppVersionName(packageName));
			jhJson.put("aaf__s", ZdzqConstants.SDK_VERSION);
			jhJson.put("lhuw", DeviceIdentity.getInstance().getDeviceId()); // device_id
			jhJson.put("a_ga_b_l", SDKData.getGoogleAdid()); // google_adid
			jhJson.put("qpadbcqp", "");
			jhJson.put("t_s", "");
			jhJson.put("ixd_cgfm", DeviceIdentity.getInstance().getImei());
			jhJson.put("zujxxzewp", DeviceIdentity.getInstance().getMac());
			jhJson.put("ro_na", DeviceIdentity.getInstance().getAndroidId());
			jhJson.put("plr_qjtvtu", ScreenUtils.getScreenWidth() + "x"
					+ ScreenUtils.getScreenHeight());
			jhJson.put("zv__icsy_h", DeviceUtils.getModel());
			jhJson.put("ex_mlw", ZdzqConstants.OS_VER);
			jhJson.put("ngts_f", DeviceUtils.getManufacturer());
			jhJson.put("tr_mc", packageName);
			jhJson.put("hrypx_cz", SDKUtils.getNetWorkTypeName());
			jhJson.put("tkugn_jsg", NetworkUtils.getNetworkOperatorName());
			jhJson.put("ajq_kzgyza", getSystemLanguage());
			jhJson.put("g_l___kiw", getUiLanguage());

			// The three optional IDs are added only when non-empty, so the server sees the key
			// absent rather than an empty string.
			String appId = FirebaseManager.getInstance().getAppInstanceId();
			if (!TextUtils.isEmpty(appId)) {
				jhJson.put("ghxoyz", appId);
			}

			String appsflyerId = SDKData.getAfID();
			if (!TextUtils.isEmpty(appsflyerId)) {
				jhJson.put("wbz_ww", appsflyerId);
			}

			String facebookAnonId = SDKData.getFacebookAnonId();
			if (!TextUtils.isEmpty(facebookAnonId)) {
				jhJson.put("ndyae_ad", facebookAnonId);
			}

			// Unix seconds stored as a string; the sign builders read this same value back with
			// optString, so the body and the signature always agree.
			jhJson.put("cqdx", String.valueOf(System.currentTimeMillis() / 1000));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The SDK-configured tag takes priority; with none set, this falls back to the same value as
	 * the system language field.
	 */
	private String getUiLanguage() {
		String tag = SDKData.getSdkUiLanguageTag();
		if (TextUtils.isEmpty(tag)) {
			return getSystemLanguage();
		}
		return normalizeLanguageTag(tag);
	}

	/**
	 * The SDK language code is checked first: empty gives "en", and zh-Hans or zh-Hant map to
	 * zh-CN or zh-TW. Otherwise the default Locale's tag is returned, for example code "fr" with
	 * locale fr-FR gives "fr-FR". The code itself is used only when the locale tag is empty, and
	 * any exception yields "en".
	 */
	private String getSystemLanguage() {
		try {
			String languageCode = SDKUtils.getLanguageCode();
			if (TextUtils.isEmpty(languageCode)) {
				return "en";
			}
			if ("zh-Hans".equalsIgnoreCase(languageCode)) {
				return "zh-CN";
			}
			if ("zh-Hant".equalsIgnoreCase(languageCode)) {
				return "zh-TW";
			}
			Locale locale = Locale.getDefault();
			String tag = null;
			if (locale != null) {
				tag = locale.toLanguageTag();
			}
			if (!TextUtils.isEmpty(tag)) {
				return tag;
			}
			return languageCode;
		} catch (Throwable ignored) {
		}
		return "en";
	}

	/**
	 * Trims and turns underscores into hyphens before the Chinese script mapping, so " zh_Hant "
	 * becomes "zh-TW" and "pt_BR" becomes "pt-BR".
	 */
	private String normalizeLanguageTag(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return "en";
		}
		String normalized = tag.trim().replace('_', '-');
		if ("zh-Hans".equalsIgnoreCase(normalized)) {
			return "zh-CN";
		}
		if ("zh-Hant".equalsIgnoreCase(normalized)) {
			return "zh-TW";
		}
		return normalized;
	}

	String buildActiveSign() {
		Map<String, String> signParams = new HashMap<>();
		signParams.put("cqdx", jhJson != null ? jhJson.optString("cqdx") : "");
		signParams.put("jf_uyyjv", SDKData.getSdkPartnerID());
		signParams.put("xsd", SDKData.getSdkGID());
		signParams.put("bhnitjith", SDKData.getSdkReferPkg());
		signParams.put("eg_d_ul", "1");
		return signParams(signParams);
	}

	/**
	 * Starts from the base partner, game, refer package, duid and timestamp entries, then adds the
	 * varargs as key/value pairs. A later pair with the same key overwrites a base entry. Pairs
	 * with a null key or value are skipped, and an odd trailing key is ignored.
	 */
	String buildSignKV(Object... kvs) {
		Map<String, String> signParams = new HashMap<>();
		signParams.put("cqdx", jhJson != null ? jhJson.optString("cqdx") : "");
		signParams.put("jf_uyyjv", SDKData.getSdkPartnerID());
		signParams.put("xsd", SDKData.getSdkGID());
		signParams.put("bhnitjith", SDKData.getSdkReferPkg());
		signParams.put("eg_d_ul", "1");
		signParams.put("jjemlghu", SDKData.getDuid());
		if (kvs != null) {
			for (int i = 0; i + 1 < kvs.length; i += 2) {
				Object key = kvs[i];
				Object value = kvs[i + 1];
				if (key == null || value == null) {
					continue;
				}
				signParams.put(String.valueOf(key), String.valueOf(value));
			}
		}
		return signParams(signParams);
	}

	/**
	 * Must run after every field and the "l_q" signature are in jhJson, because it encrypts
	 * getInfo() once and then discards jhJson.
	 */
	void encryptGInfo() {
		// the request body holds tokens and credentials, so only the request type is logged
		SdkImpl.log.print("request --> " + getClass().getSimpleName());
		data = SDKEncrypt.encryptDInfo(ZdzqConstants.ENCRYPT_KEY,
				ZdzqConstants.ENCRYPT_IV, getInfo());
		// Drops any previously added request parameters so the encrypted JSON body is the only
		// payload sent.
		clearParams();
		setMethod(HttpMethod.POST);
		setAsJsonContent(true);
		setHeader("Content-Type", "application/json;charset=UTF-8");

		try {
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("data", data);
			setBodyContent(bodyJson.toString());
		} catch (JSONException e) {
			// Fallback body built by string concatenation if JSONObject rejects the put.
			setBodyContent("{\"data\":\"" + data + "\"}");
		}

		jhJson = null;
	}

	void encryptSPInfo() {
		// the request body holds tokens and credentials, so only the request type is logged
		SdkImpl.log.print("request --> " + getClass().getSimpleName());
		// Keeps the unencrypted JSON in WalletPay.payParam before encryption; otherwise this is
		// identical to encryptGInfo.
		WalletPay.payParam = getInfo();
		data = SDKEncrypt.encryptDInfo(ZdzqConstants.ENCRYPT_KEY,
				ZdzqConstants.ENCRYPT_IV, getInfo());
		clearParams();
		setMethod(HttpMethod.POST);
		setAsJsonContent(true);
		setHeader("Content-Type", "application/json;charset=UTF-8");

		try {
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("data", data);
			setBodyContent(bodyJson.toString());
		} catch (JSONException e) {
			setBodyContent("{\"data\":\"" + data + "\"}");
		}

		jhJson = null;
	}

	String getInfo() {
		if (jhJson == null) {
			return "";
		}
		return jhJson.toString();
	}

	/**
	 * Keys with empty values, and the key "sign", are left out. The rest are sorted and joined as
	 * key=value with no separator, the app key is appended, and the lowercase MD5 hex is returned.
	 * For example, {xsd=7, cqdx=100, eg_d_ul=1} hashes "cqdx=100eg_d_ul=1xsd=7" plus the app key.
	 * Any exception yields "".
	 */
	private String signParams(Map<String, String> params) {
		if (params == null) {
			return "";
		}
		try {
			List<String> keys = new ArrayList<>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry == null) {
					continue;
				}
				String key = entry.getKey();
				String value = entry.getValue();
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
					continue;
				}
				if ("sign".equals(key)) {
					continue;
				}
				keys.add(key);
			}
			Collections.sort(keys);
			StringBuilder sb = new StringBuilder();
			for (String key : keys) {
				sb.append(key).append("=").append(params.get(key));
			}
			String appSecret = SDKData.getSdkAppKey();
			if (!TextUtils.isEmpty(appSecret)) {
				sb.append(appSecret);
			}
			return EncryptUtils.encryptMD5ToString(sb.toString()).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
