/*
 * Runs the SDK's start-up as an Android activity: each lifecycle callback first calls the Activity
 * superclass and then hands the same activity to the matching ZdzqSdkApi method, while onCreate
 * also asks for init and, only from init's success callback, for login. Each callback's outcome
 * goes through print, which keeps it in lastResult and writes it to standard output, so a test can
 * watch lastResult to see how far the chain got.
 */
package com.raldedor.football.pro.league;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mivira.sdk.core.api.ZdzqSdkApi;
import com.mivira.sdk.core.api.callback.ZdzqCallback;

/**
 * The example game: forwards its lifecycle to ZdzqSdkApi, inits the SDK and then logs in,
 * printing each result.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Fetched once per activity, so every lifecycle forward and both callbacks use this one
     * object.
     */
    private final ZdzqSdkApi sdk = ZdzqSdkApi.getInstance();

    /** The last result printed, null until the SDK hands one back. */
    public String lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.sdkOnCreate(this);
        sdk.sdkInit(this, "example-app-key", new ZdzqCallback() {
            @Override
            public void onSuccess(String result) {
                print("init onSuccess: " + result);
                // Started only inside init's onSuccess, so an init failure never leads to login;
                // ExampleGameActivity.this is needed because plain this here is the anonymous
                // callback.
                sdk.sdkLogin(ExampleGameActivity.this, new ZdzqCallback() {
                    @Override
                    public void onSuccess(String result) {
                        print("login onSuccess: " + result);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        print("login onFail: " + code + " " + msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                print("init onFail: " + code + " " + msg);
            }
        });
    }

    private void print(String result) {
        lastResult = result;
        System.out.println(result);
    }

    /**
     * Like the overrides below, this calls super first and then passes the same arguments to the
     * matching sdkOn method.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sdk.sdkOnStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.sdkOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.sdkOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.sdkOnStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.sdkOnRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.sdkOnDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.sdkOnActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.sdkOnNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.sdkOnRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.sdkOnConfigurationChanged(this, newConfig);
    }
}
