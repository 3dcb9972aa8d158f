/*
 * Turns Google sign-in problems into tips dialogs for the user. resolveConnectionResult first
 * tries the result's own resolution flow and shows a generic error only when no resolution exists.
 * showSignInFailure maps an error code to one of the fixed messages. Every dialog goes through
 * showMessage, and confirming it passes the same text to the GoogleHelper singleton's
 * loginCallback, so the listener learns of the failure only after the user dismisses the dialog.
 */
package com.mivira.sdk.core.own.google;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mivira.sdk.framework.view.common.TipsDialog;
import com.mivira.sdk.framework.view.common.ViewUtils;

public class GoogleSignInErrors {
    static final int RC_SIGN_IN = 1880;

    private static final String MSG_CANCELED = "Login user canceled.";
    private static final String MSG_MISCONFIGURED = "The application is incorrectly configured.";
    private static final String MSG_LICENSE_FAILED = "License check failed.";
    private static final String MSG_SIGN_IN_ERROR = "There was an issue with sign-in, please try again later.";
    private static final String MSG_SIGN_IN_FAILED = "Failed to sign in. Please check your network connection and try again.";

    static void resolveConnectionResult(Activity activity, GoogleApiClient apiClient, ConnectionResult result, int requestCode) {
        if (result.hasResolution()) {
            try {
                // Starts the resolution UI; its outcome comes back to the activity under
                // requestCode.
                result.startResolutionForResult(activity, requestCode);
                return;
            } catch (IntentSender.SendIntentException ignored) {
                // If the resolution intent cannot be sent, the client reconnects instead of
                // showing a dialog.
                apiClient.connect();
                return;
            }
        }
        showMessage(activity, MSG_SIGN_IN_ERROR);
    }

    static void showSignInFailure(Activity context, int requestCode, int errorCode) {
        if (context == null) {
            Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
            return;
        }

        // A zero code means the user cancelled. For example, 10003 shows the license message, and
        // an unlisted code such as 5 falls to the generic sign-in error.
        if (errorCode != 0) {
            switch (errorCode) {
                case 10002:
                    showMessage(context, MSG_SIGN_IN_FAILED);
                    return;
                case 10003:
                    showMessage(context, MSG_LICENSE_FAILED);
                    return;
                case 10004:
                    showMessage(context, MSG_MISCONFIGURED);
                    return;
                default:
                    showMessage(context, MSG_SIGN_IN_ERROR);
                    return;
            }
        } else {
            showMessage(context, MSG_CANCELED);
        }
    }

    private static void showMessage(Activity context, String message) {
        ViewUtils.showTipsConfirm(context, message, new TipsDialog.TipsConfirmCallback() {
            @Override
            public void onConfirm() {

                // The null check lets the dialog be shown and confirmed even when no login
                // callback is registered.
                if (GoogleHelper.getInstance().loginCallback != null) {
                    GoogleHelper.getInstance().loginCallback.onFailure(message);
                }

            }
        });
    }
}
