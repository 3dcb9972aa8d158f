/*
 * Holds the TikTok auth code and PKCE code verifier handed back by the login, set only through the
 * package-private Builder; toString renders both as a JSON object string.
 */
package com.mivira.sdk.core.own.tiktok;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理TikTok登录结果
 */
public class TiktokLoginResult {
    //基础数据
    private String authCode;
    private String codeVerifier;

    //类型转化
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so an absent auth code or verifier
            // is simply missing from the output.
            jsonObject.put("authCode", authCode);
            jsonObject.put("codeVerifier", codeVerifier);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    //提供给外部的接口
    public String getCodeVerifier() {
        return codeVerifier;
    }
    public String getAuthCode() {return authCode;}

    //Builder模式创建登录结果对象
    public static class Builder {
        private String authCode = null;
        private String codeVerifier = null;

        TiktokLoginResult build() {
            TiktokLoginResult result = new TiktokLoginResult();
            result.authCode = authCode;
            result.codeVerifier = codeVerifier;
            return result;
        }

        Builder setCodeVerifier(String codeVerifier) {
            this.codeVerifier = codeVerifier;
            return this;
        }

        Builder setAuthCode(String authCode) {
            this.authCode = authCode;
            return this;
        }
    }
}
