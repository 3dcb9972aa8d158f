/*
 * Wraps the Facebook SDK as a lazily created singleton. initialize configures the SDK once, then
 * registers a login callback and a profile tracker. After that, login plus the activity result
 * forwarded through onActivityResult ends in either a UserInfo or a failure code on the
 * LoginListener from the latest login call. When ad events are enabled and automatic event logging
 * is off, it also logs registration and purchase events to Facebook and posts the same events with
 * JSON details to the SDK backend. It can also revoke granted permissions. Until initialize runs,
 * login fails and the event methods return without logging.
 */
package com.mivira.sdk.core.own.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.SdkEventParam;
import com.mivira.sdk.core.main.SDKApplication;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {

  private static final String SUCCESS_KEY = "success";
  private static final String PERMISSIONS_PATH = "me/permissions";
  /**
   * Read permissions requested on every login call.
   */
  private static final String[] READ_PERMISSIONS = {
      "public_profile",
      "user_friends",
      "email",
  };
  /**
   * volatile so the unlocked read in getInstance sees a fully constructed instance published by
   * createInstance.
   */
  private static volatile FacebookManager instance;
  /**
   * Set by each login call and read by the SDK callbacks, so a later login replaces the listener
   * of an earlier one.
   */
  private LoginListener listener;
  private CallbackManager callbackManager;
  private ProfileTracker profileTracker;
  private AccessTokenTracker accessTokenTracker;
  /**
   * Created only when automatic event logging is off; while it is null, isAdsEnabled is false and
   * no event is logged.
   */
  private AppEventsLogger eventsLogger;
  /**
   * Sent as ad_type in every backend event.
   */
  private String adType = "FaceBook";

  private FacebookManager() {
    callbackManager = CallbackManager.Factory.create();
  }

  public static FacebookManager getInstance() {
    // Fast path without locking; createInstance does the checked creation under the class lock.
    return (instance == null) ? createInstance() : instance;
  }

  private static FacebookManager createInstance() {
    synchronized (FacebookManager.class) {
      // Checked again inside the lock so two threads that both saw null still create one instance.
      if (instance == null) {
        instance = new FacebookManager();
      }
      return instance;
    }
  }

  private boolean hasPermissions() {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    // False when there is no current token or it carries no permissions, and then
    // revokePermissions sends nothing.
    return !(accessToken == null || accessToken.getPermissions().isEmpty());
  }

  /**
   * Revokes all previously granted permissions.
   */
  public void revokePermissions() {
    if (hasPermissions()) {
      final GraphRequest.Callback callback = new GraphRequest.Callback() {
        @Override
        public void onCompleted(final GraphResponse response) {
          try {
            if (response.getError() == null) {
              // the result is read but not used
              response.getJSONObject().getBoolean(SUCCESS_KEY);
            }
          } catch (JSONException e) {
          }
        }
      };
      // DELETE on me/permissions with the current token, run asynchronously; the callback only
      // inspects the response.
      final GraphRequest graphRequest = new GraphRequest(
          AccessToken.getCurrentAccessToken(),
          PERMISSIONS_PATH,
          new Bundle(),
          HttpMethod.DELETE,
          callback);
      graphRequest.executeAsync();
    }
  }

  public String getAppId() {
    // Empty string until the Facebook SDK is initialized.
    return FacebookSdk.isInitialized() ? FacebookSdk.getApplicationId() : "";
  }

  public void initialize(final Context context, String appId, String clientToken) {
    // The SDK configuration runs only on the first call; later calls still replace the callback
    // manager, logger, login callback and tracker below.
    if (!FacebookSdk.isInitialized()) {
      FacebookSdk.setApplicationId(appId);
      FacebookSdk.setClientToken(clientToken);
      FacebookSdk.setAdvertiserIDCollectionEnabled(true);
      if (SDKApplication.getDebugConfig()) {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
      } else {
        FacebookSdk.setIsDebugEnabled(false);
      }
      FacebookSdk.setAutoInitEnabled(true);
      FacebookSdk.sdkInitialize(context);
      FacebookSdk.setAutoLogAppEventsEnabled(SDKData.isFacebookAutoAdsEnabled());
    }

    try {
      // Any Throwable from reading the anonymous id is swallowed, and a null or empty id leaves
      // the stored one unchanged.
      String anon = AppEventsLogger.getAnonymousAppDeviceGUID(context);
      if (anon != null && !anon.isEmpty())
      SDKData.setFacebookAnonId(anon);
    }catch (Throwable t) {
      // the anonymous id is optional
    }

    Log.e("fbversion:", FacebookSdk.getSdkVersion());
    // Replaces the manager from the constructor or an earlier call; onActivityResult forwards to
    // this field, so results reach the callback registered just below.
    callbackManager = CallbackManager.Factory.create();
    if (!SDKData.isFacebookAutoAdsEnabled()) {
      eventsLogger = AppEventsLogger.newLogger(context.getApplicationContext());
    }
    LoginManager.getInstance().registerCallback(callbackManager,
        new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(com.facebook.login.LoginResult loginResult) {
            notifyUserInfo();
          }

          @Override
          public void onCancel() {
            if (listener != null) {
              listener.onFailure(LoginListener.CODE_CANCEL, "user cancel.");
            }
          }

          @Override
          public void onError(FacebookException exception) {
            if (listener != null) {
              listener.onFailure(LoginListener.CODE_ERROR, exception.toString());
            }
          }
        });
    // The tracker of an earlier initialize is stopped, so one tracker is left.
    stopProfileTracking();
    profileTracker = new ProfileTracker() {
      @Override
      protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        // Every profile change also reports user info, so a listener can receive onSuccess more
        // than once.
        notifyUserInfo();
      }
    };
  }

  public void stopProfileTracking() {
    if (profileTracker != null) {
      profileTracker.stopTracking();
    }
  }

  private void notifyUserInfo() {
    Profile profile = Profile.getCurrentProfile();
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    // Nothing is delivered when either is missing; the profile tracker calls this again on the
    // next profile change.
    if (profile == null || accessToken == null) {
      return;
    }
    // Refresh and expiry dates are passed as Date.toString text.
    UserInfo userInfo = new UserInfo.Builder().setAccessToken(accessToken.getToken())
        .setUserId(profile.getId())
        .setFirstName(profile.getFirstName())
        .setLastName(profile.getLastName())
        .setMiddleName(profile.getMiddleName())
        .setName(profile.getName())
        .setLinkUri(profile.getLinkUri())
        .setRefreshDate(accessToken.getLastRefresh().toString())
        .setExpiresDate(accessToken.getExpires().toString())
        .build();
    if (listener != null) {
      listener.onSuccess(userInfo);
    }
  }

  private boolean isAdsEnabled() {
    // Needs both the ads flag and a logger, and initialize creates the logger only when automatic
    // logging is off.
    return SDKData.isFacebookAdsEnabled() && eventsLogger != null;
  }

  /**
   * Failures are reported at once when the SDK is not initialized or no callback manager exists; a
   * started login reports later through onActivityResult.
   */
  public void login(final Activity activity, LoginListener listener) {
    this.listener = listener;
    if (FacebookSdk.isInitialized()) {
      if (callbackManager != null) {
        // Clears the current login before asking for the read permissions again.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance()
            .logInWithReadPermissions(activity, Arrays.asList(READ_PERMISSIONS));
      } else if (this.listener != null) {
        this.listener
            .onFailure(LoginListener.CODE_ERROR, "Facebook CallbackManager is null.");
      }
    } else if (this.listener != null) {
      this.listener.onFailure(LoginListener.CODE_ERROR, "Facebook sdk is not initial.");
    }
  }

  /**
   * The host activity must forward its results here, or the login callbacks registered in
   * initialize never run.
   */
  public void onActivityResult(Activity activity, int requestCode, int resCode, Intent data) {
    if (callbackManager != null) {
      callbackManager.onActivityResult(requestCode, resCode, data);
    }
  }

  public void logCompleteRegistration(String submitType) {
    if (!isAdsEnabled()) {
      return;
    }
    if (SDKData.isFacebookAutoAdsEnabled()) {
      return;
    }
    // Only submitType sdkReg logs anything, sending both the Facebook event and the backend post;
    // any other value ends without an event.
    try {
      JSONObject jo = new JSONObject();
      jo.put("ad_type", adType);

      // report the event to the SDK backend
      if ("sdkReg".equals(submitType)) {
        eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
        postEvent("sdkReg", jo);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void logPurchase(String order, String paymentPrice, String contentId) {
    if (!isAdsEnabled()) {
      return;
    }
    if (SDKData.isFacebookAutoAdsEnabled()) {
      return;
    }
    // A null or non-decimal paymentPrice throws here, before any event is logged; for example
    // "4.99" becomes 4.99.
    BigDecimal price = new BigDecimal(paymentPrice);
    Bundle logParams = new Bundle();
    logParams.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
    logParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
    // An empty contentId or order is left out of the Facebook parameters, though order still goes
    // into the backend JSON below.
    if (!TextUtils.isEmpty(contentId)) {
      logParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
    }
    if (!TextUtils.isEmpty(order)) {
      logParams.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, order);
    }
    // The currency is always USD here, both in the parameters and in the purchase call.
    logParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
    eventsLogger.logPurchase(price, Currency.getInstance("USD"), logParams);

    try {
      JSONObject jo = new JSONObject();
      jo.put("ad_type", adType);
      jo.put("lmi", order);
      jo.put("u_fy_kny", paymentPrice);

      // report the event to the SDK backend
      postEvent("sdkPay", jo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts an event id and its JSON to the SDK backend without waiting; errors are only printed and
   * the response is ignored.
   */
  private void postEvent(String eventId, JSONObject jo) {
    SdkEventParam request = new SdkEventParam(eventId, jo);
    x.http().post(request, new Callback.CommonCallback<ZdzqResponse>() {
      @Override
      public void onCancelled(CancelledException cex) {
      }

      @Override
      public void onError(Throwable throwable, boolean isOnCallback) {
        throwable.printStackTrace();
      }

      @Override
      public void onFinished() {
      }

      @Override
      public void onSuccess(ZdzqResponse result) {
      }
    });
  }

}
