package com.mivira.sdk.core.own.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.common.ViewUtils;

import org.json.JSONObject;

/**
 * Opens a WhatsApp login deep-link and picks up the {@code token} query
 * param from the {@code pticeuhg://wa/login} callback URI.
 * <p>
 * Anything other than a successful retrieval of the {@code token} query
 * param is surfaced as {@link LoginCallback#onFailure(int, String)}.
 */
public class WhatsHelper {

    private static final String TAG = "WhatsHelper";

    private static final String SCHEME = "pticeuhg";
    private static final String HOST = "wa";
    private static final String LOGIN_PATH = "/login";
    private static final String TOKEN_PARAM = "token";

    /**
     * Only one login is pending at a time. A new startLogin replaces the earlier callback, which
     * is then never called.
     */
    private volatile LoginCallback pendingCallback;

    private static WhatsHelper instance;

    private WhatsHelper() {
    }

    /**
     * Creation is done under the class lock and checked again there, so racing first callers share
     * one instance.
     */
    public static WhatsHelper getInstance() {
        if (instance == null) {
            return createInstance();
        }

        return instance;
    }

    private static WhatsHelper createInstance() {
        synchronized (WhatsHelper.class) {
            if (instance == null) {
                instance = new WhatsHelper();
            }
        }

        return instance;
    }

    /**
     * Open the WhatsApp deep-link. The {@code data}
     * payload is expected to be {@code { "deeplink": "<url>" }}; we
     * forward whichever URL we received as-is.
     *
     * @param activity the hosting Activity (used as Context for
     *                 {@code startActivity}).
     * @param data     payload carrying the deep-link URL.
     * @param callback forwarded the {@code token} query param on success
     *                 (or an {@code onFailure} if the deep-link can't
     *                 be opened / token is missing).
     */
    public void startLogin(Activity activity, JSONObject data, LoginCallback callback) {
        // A missing or empty "deeplink" fails at once with -1, and no pending callback is stored.
        String deeplink = data.optString("deeplink", "");
        if (TextUtils.isEmpty(deeplink)) {
            callback.onFailure(-1, "deeplink empty");
            return;
        }
        try {
            // The callback is stored before the activity starts so the callback URI can find it.
            // On failure it is cleared again, so a later URI is ignored.
            pendingCallback = callback;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            activity.startActivity(intent);
        } catch (Throwable throwable) {
            pendingCallback = null;
            Log.e(TAG, "WhatsApp deeplink open failed", throwable);
            ViewUtils.sdkShowTips(activity, ResUtil.getString("network_anomaly", activity));
            callback.onFailure(-1, "open deeplink failed: " + throwable.getMessage());
        }
    }

    public void onLoginComplete(String message, String code) {
    }

    /**
     * Consume the callback intent and surface the {@code token} query
     * param. Intents that are not the login callback URI are ignored.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null || !isLoginUri(data)) {
            return;
        }
        String token = data.getQueryParameter(TOKEN_PARAM);
        // The callback is taken and cleared before anything else, so each one fires at most once,
        // even when the token is missing.
        LoginCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            Log.w(TAG, "WhatsApp callback uri received but no pending login");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.onFailure(-1, "token missing");
            return;
        }
        callback.onSuccess(token);
    }

    private static boolean isLoginUri(Uri uri) {
        if (!SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        if (!HOST.equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        // The scheme and host compare ignoring case, and the path exactly. "/login" and "/login/x"
        // match, "/loginx" does not.
        return path.equals(LOGIN_PATH) || path.startsWith(LOGIN_PATH + "/");
    }
}
