/*
 * Holds a Snapchat login's external ID, access token, display name and avatar; the fields are
 * filled only through the package-private Builder and read through the getters.
 */
package com.mivira.sdk.core.own.snapchat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理Snapchat登录结果
 */
public class SnapchatLoginResult {
    //基础数据
    private String externalId;
    private String accessToken;
    //用户身份信息
    private String displayName;
    private String avatar;

    //类型转化
    @Override
    public String toString() {
        // JSONObject.put with a null value removes the key, so a null field such as displayName is
        // simply absent from the JSON string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("externalId", externalId);
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("displayName", displayName);
            jsonObject.put("avatar", avatar);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    //提供给外部的接口
    public String getExternalId() {return externalId;}
    public String getDisplayName() {return displayName;}
    public String getAvatar() {
        return avatar;
    }
    public String getAccessToken() {return accessToken;}

    //Builder模式创建登录结果对象
    public static class Builder {
        private String externalId = null;
        private String accessToken = null;
        private String displayName = null;
        private String avatar = null;

        /**
         * build and the setters are package-private, so results can only be created inside this
         * package, as SnapchatLogin does; unset fields stay null.
         */
        SnapchatLoginResult build() {
            SnapchatLoginResult result = new SnapchatLoginResult();
            result.externalId = externalId;
            result.accessToken = accessToken;
            result.displayName = displayName;
            result.avatar = avatar;
            return result;
        }

        Builder setExternalId(String externalId) {
            this.externalId = externalId;
            return this;
        }

        Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }
    }
}
