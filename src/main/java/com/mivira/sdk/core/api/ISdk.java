/*
 * Declares the entry points a game calls. Most calls report through the ZdzqCallback passed with
 * them, and its onFail gets a ZdzqConstants.Status code. sdkGetConfig returns its answer directly
 * instead. sdkLogout takes no callback; logouts reach the ZdzqLogoutCallback given to
 * setLogoutCallback. The sdkOn* methods mirror the game Activity's lifecycle and result methods of
 * the same names and take the same arguments.
 */
package com.mivira.sdk.core.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.mivira.sdk.core.api.callback.ZdzqCallback;
import com.mivira.sdk.core.api.callback.ZdzqLogoutCallback;
import com.mivira.sdk.core.api.entity.ZdzqPayInfo;
import com.mivira.sdk.core.api.entity.ZdzqSubmitInfo;

import org.json.JSONObject;

/**
 * The calls a game makes on the SDK. Results come back through the ZdzqCallback passed with each
 * call; failures carry one of the ZdzqConstants.Status codes. The sdkOn* calls forward the game
 * Activity's lifecycle.
 */
public interface ISdk {

    public void openUserCenter(Activity activity, ZdzqCallback callback);

    public void sdkGameExit(Activity activity, ZdzqCallback callback);

    /**
     * Returns the SDK configuration as a JSON string.
     */
    public String sdkGetConfig(Activity activity);

    /**
     * The result reaches the callback passed here. A login requested before init succeeds can be
     * held and replayed once the init succeeds, as CallbackRegistry.onInitEvent shows.
     */
    public void sdkInit(Activity activity, String appKey, ZdzqCallback callback);

    public void sdkLogin(Activity activity, ZdzqCallback callback);

    public void sdkLogout(Activity activity);

    public void sdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void sdkOnConfigurationChanged(Activity activity, Configuration newConfig);

    public void sdkOnCreate(Activity activity);

    public void sdkOnDestroy(Activity activity);

    public void sdkOnNewIntent(Activity activity, Intent intent);

    public void sdkOnPause(Activity activity);

    public void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public void sdkOnRestart(Activity activity);

    public void sdkOnResume(Activity activity);

    public void sdkOnStart(Activity activity);

    public void sdkOnStop(Activity activity);

    public void sdkOpenLink(Activity activity, String url, ZdzqCallback callback);

    public void sdkPay(Activity activity, ZdzqPayInfo payInfo, ZdzqCallback callback);

    public void sdkSnapShare(Activity activity, int shareType, JSONObject shareParam, ZdzqCallback callback);

    public void sdkSubmitInfo(Activity activity, ZdzqSubmitInfo submitInfo, ZdzqCallback callback);

    /**
     * On success the game gets the new user's JSON, the same kind of string sdkLogin hands back.
     */
    public void sdkSwitchAccount(Activity activity, ZdzqCallback callback);

    public void sdkSwitchLanguage(Activity activity, String tag, ZdzqCallback callback);

    public void sdkTiktokShare(Activity activity, int shareType, JSONObject shareParam, ZdzqCallback callback);

    /**
     * Only the latest callback is kept. It receives a ZdzqConstants.LogoutReason value on every
     * logout.
     */
    public void setLogoutCallback(ZdzqLogoutCallback callback);
}
