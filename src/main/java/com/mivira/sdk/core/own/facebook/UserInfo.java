/*
 * Holds the Facebook user data that FacebookManager passes to LoginListener.onSuccess. It has no
 * setters, so its values come only from its Builder, and any field left unset there stays null.
 */
package com.mivira.sdk.core.own.facebook;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
  private String accessToken;
  private String userId;
  private String name;
  private String firstName;
  private String lastName;
  private String middleName;
  private String expiresDate;
  private String refreshDate;
  private Uri linkUri;

  @Override
  public String toString() {
    // Serializes all nine fields as one JSON object, including the access token. JSONObject drops
    // keys whose value is null, and on a JSONException the method falls back to Object.toString.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("accessToken", accessToken);
      jsonObject.put("userId", userId);
      jsonObject.put("firstName", firstName);
      jsonObject.put("lastName", lastName);
      jsonObject.put("middleName", middleName);
      jsonObject.put("name", name);
      jsonObject.put("linkUri", linkUri);
      jsonObject.put("refreshDate", refreshDate);
      jsonObject.put("expiresDate", expiresDate);
      return jsonObject.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return super.toString();
  }

  public String getLastName() {
    return lastName;
  }

  public String getFirstName() {
    return firstName;
  }

  public Uri getLinkUri() {
    return linkUri;
  }

  public String getMiddleName() {
    return middleName;
  }

  public String getExpiresDate() {
    return expiresDate;
  }

  public String getRefreshDate() {
    return refreshDate;
  }

  public String getUserId() {
    return userId;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getName() {
    return name;
  }

  /**
   * The setters and build are package-private, so only code in this package can fill a UserInfo.
   * Each setter returns the builder for chaining.
   */
  public static class Builder {
    private String accessToken = null;
    private String userId = null;
    private String firstName = null;
    private String lastName = null;
    private String middleName = null;
    private String name = null;
    private Uri linkUri = null;
    private String expiresDate = null;
    private String refreshDate = null;

    /**
     * Copies the current values into a new UserInfo, so changing or reusing the builder afterwards
     * does not affect instances already built.
     */
    UserInfo build() {
      UserInfo userInfo = new UserInfo();
      userInfo.accessToken = accessToken;
      userInfo.userId = userId;
      userInfo.firstName = firstName;
      userInfo.lastName = lastName;
      userInfo.middleName = middleName;
      userInfo.name = name;
      userInfo.linkUri = linkUri;
      userInfo.expiresDate = expiresDate;
      userInfo.refreshDate = refreshDate;
      return userInfo;
    }

    Builder setLastName(String lastName) {
      this.lastName = lastName;
      return this;
    }

    Builder setFirstName(String firstName) {
      this.firstName = firstName;
      return this;
    }

    Builder setMiddleName(String middleName) {
      this.middleName = middleName;
      return this;
    }

    Builder setName(String name) {
      this.name = name;
      return this;
    }

    Builder setExpiresDate(String expiresDate) {
      this.expiresDate = expiresDate;
      return this;
    }

    Builder setUserId(String userId) {
      this.userId = userId;
      return this;
    }

    Builder setLinkUri(Uri linkUri) {
      this.linkUri = linkUri;
      return this;
    }

    Builder setAccessToken(String accessToken) {
      this.accessToken = accessToken;
      return this;
    }

    Builder setRefreshDate(String refreshDate) {
      this.refreshDate = refreshDate;
      return this;
    }
  }
}
