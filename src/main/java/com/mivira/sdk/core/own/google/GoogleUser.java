/*
 * Holds the result of a Google sign-in: player id, display name, a name field and the server auth
 * code. Its fields are filled only through the nested Builder, whose setters and build method are
 * package-private, so only code in this package can produce populated instances. toString renders
 * the four fields as a JSON object.
 */
package com.mivira.sdk.core.own.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google 登录用户信息
 */
public class GoogleUser {

    // 玩家 ID
    private String playerId;
    // 显示名
    private String displayName;
    /**
     * GoogleHelper fills this with an empty string.
     */
    private String googleName;
    // server auth code
    private String googleToken;

    /**
     * Every field starts as null, so any field whose setter is not called stays null in the built
     * user.
     */
    public static class Builder {
        private String playerId = null;
        private String displayName = null;
        private String googleName = null;
        private String googleToken = null;

        /**
         * Copies the builder's current values, so later setter calls do not change users that were
         * already built.
         */
        GoogleUser build() {
            GoogleUser googleUser = new GoogleUser();
            googleUser.playerId = playerId;
            googleUser.displayName = displayName;
            googleUser.googleName = googleName;
            googleUser.googleToken = googleToken;
            return googleUser;
        }

        Builder setPlayerId(String playerId) {
        	this.playerId = playerId;
        	return this;
        }

        Builder setGoogleToken(String googleToken){
        	this.googleToken = googleToken;
        	return this;
        }

        Builder setGoogleName(String googleName){
        	this.googleName = googleName;
        	return this;
        }

        Builder setDisplayName(String displayName){
        	this.displayName = displayName;
        	return this;
        }

    }

	@Override
	public String toString() {
        try {
            JSONObject jsonObj = new JSONObject();
            // JSONObject.put removes the key when the value is null, so unset fields are left out
            // of the output instead of appearing as null.
            jsonObj.put("playerId", playerId);
            jsonObj.put("displayName", displayName);
            jsonObj.put("googleName", googleName);
            jsonObj.put("googleToken", googleToken);
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
		// Reached only when a JSONException is thrown, and falls back to the default Object
		// representation.
		return super.toString();
	}
    
    public String getPlayerId() {
        return playerId;
    }
    public String getGoogleToken() {
        return googleToken;
    }
    public String getGoogleName() {
        return googleName;
    }
    public String getDisplayName() {
        return displayName;
    }


}
