/*
 * The contract a platform implements: account actions, payment, info submission and exit. It also
 * receives the host Activity's lifecycle, result, intent, configuration and permission callbacks,
 * each with the Activity it concerns.
 */
package com.mivira.sdk.core.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The platform that PlatformManager passes every SDK call to. OwnSdkPlatform is the SDK's own;
 * another one is built by reflection with an OpenBean. The instance is also registered on the Bus.
 */
public interface PlatformPlugin {
    /**
     * Data for the pay request, added under payPMData when non-empty; may return null.
     */
    String prePay(Activity activity);

    void init(Activity activity);

    void onInitResult(Activity activity, JSONObject object);

    void login(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void bindAccount(Activity activity);

    void unbindAccount(Activity activity, int bindType);

    /**
     * Receives the order map after the SDK order was created; tips_type says how to pay.
     */
    void pay(Activity activity, HashMap<String, String> data);

    void submitInfo(Activity activity, HashMap<String, String> data);

    void exitGame(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Mirrors Activity.onActivityResult, with the receiving Activity passed first.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Mirrors Activity.onRequestPermissionsResult for the given Activity.
     */
    void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
