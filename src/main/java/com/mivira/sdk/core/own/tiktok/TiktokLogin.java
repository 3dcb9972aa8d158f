/*
 * Runs TikTok OAuth login with PKCE through the TikTok Open SDK and hands the caller an auth code
 * plus the code verifier the token exchange needs. init must run first to read the client key and
 * redirect URI from resources. login then creates a verifier and a random state, stores them with
 * the callback in the single shared instance, and starts authorization in the TikTok app.
 * handleAuthResponse later parses the returning intent, rejects it unless its state matches the
 * pending one, and clears the callback after answering, so a repeated intent gets no answer.
 */
package com.mivira.sdk.core.own.tiktok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tiktok.open.sdk.auth.AuthApi;
import com.tiktok.open.sdk.auth.AuthRequest;
import com.tiktok.open.sdk.auth.AuthResponse;
import com.tiktok.open.sdk.auth.utils.PKCEUtils;
import com.mivira.sdk.framework.common.ResUtil;

import java.security.SecureRandom;

/**
 * 管理TikTok登录
 */
public class TiktokLogin {
    // 日志标签
    private static final String LOG_TAG = "TiktokHelper";

    //单例
    private static TiktokLogin instance = null;
    //配置
    private String clientKey;
    private String redirectUri;
    //登录回调
    private TiktokLoginCallback callback;
    private AuthApi authApi;
    /**
     * Not cleared when a response is handled, so getCodeVerifier still returns it afterwards; each
     * login replaces it.
     */
    private String codeVerifier;

    private String pendingState;

    /**
     * With 62 letters and digits and 32 picks from SecureRandom, the state carries about 32 × 5.95
     * ≈ 190 bits of randomness.
     */
    private static final String STATE_CHARSET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int STATE_LENGTH = 32;
    private static final SecureRandom random = new SecureRandom();

    //登录权限
    private static final String SCOPE_USER_INFO = "user.info.basic";

    private TiktokLogin() {
    }

    /**
     * 获取单例对象
     * @return TiktokLogin
     */
    public static TiktokLogin getInstance() {
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    /**
     * 创建单例对象
     * @return TiktokLogin
     */
    private static TiktokLogin createInstance() {
        synchronized (TiktokLogin.class) {
            if (instance == null) {
                instance = new TiktokLogin();
            }
        }
        return instance;
    }

    public void init(Context context) {
        Log.e("Tiktok","init");

        clientKey = ResUtil.getString("tiktok_client_key",context);
        redirectUri = ResUtil.getString("tiktok_redirect_uri",context);
    }


    public void login(Activity activity, TiktokLoginCallback callback) {
        Log.e("Tiktok","login");

        // Both values come from init. -1 is the code for every local failure in this class.
        if (clientKey == null || redirectUri == null) {
            Log.e(LOG_TAG, "TiktokHelper not initialized. Please call init() first.");
            if (callback != null) callback.onError(-1, "TiktokHelper not initialized");
            return;
        }
        try {
            authApi = new AuthApi(activity);
            String codeVerifier = PKCEUtils.INSTANCE.generateCodeVerifier();
            String state = generateState();
            // Verifier, callback and state are stored only after both values are generated; a new
            // login overwrites them, so a response to an older request then fails the state check.
            this.codeVerifier = codeVerifier;
            this.callback = callback;
            this.pendingState = state;

            AuthRequest request = new AuthRequest(
                    clientKey,
                    SCOPE_USER_INFO,
                    redirectUri,
                    codeVerifier,
                    false,
                    state,
                    null
            );

            // This only launches authorization; the outcome arrives later through
            // handleAuthResponse.
            authApi.authorize(request, AuthApi.AuthMethod.TikTokApp);
        } catch (Throwable e) {
            // 捕获所有异常，避免应用崩溃
            Log.e(LOG_TAG, "TikTok authorize exception", e);
            // Throwable is caught, so errors raised while building or launching the request reach
            // the callback as code -1 rather than propagating.
            if (callback != null) {
                callback.onError(-1, "authorize exception: " + e.getMessage());
            }
        }
    }

    private String generateState() {
        StringBuilder sb = new StringBuilder(STATE_LENGTH);
        for (int i = 0; i < STATE_LENGTH; i++) {
            sb.append(STATE_CHARSET.charAt(random.nextInt(STATE_CHARSET.length())));
        }
        return sb.toString();
    }

    /**
     * 解析 TikTok 授权返回结果并回调给外部。
     */
    public void handleAuthResponse(Activity activity, Intent intent) {
        if (redirectUri == null) {
            Log.e(LOG_TAG, "TiktokHelper redirectUri is null");
            return;
        }
        if (authApi == null) {
            authApi = new AuthApi(activity);
        }

        // A null response is ignored and leaves the pending state and callback in place.
        AuthResponse response = authApi.getAuthResponseFromIntent(intent, redirectUri);
        if (response != null) {
            String responseState = response.getState();
            // Example: a response carrying the state of an earlier login, after a new login
            // replaced pendingState, fails here, reports invalid state to the current callback and
            // ends that login.
            if (pendingState == null || responseState == null || !pendingState.equals(responseState)) {
                Log.e(LOG_TAG, "TikTok auth state mismatch, reject callback. pendingState=" + pendingState + ", responseState=" + responseState);
                if (callback != null) {
                    callback.onError(-1, "invalid state");
                    callback = null;
                }
                pendingState = null;
                return;
            }

            // state 校验通过后清理
            pendingState = null;

            if (response.getAuthError() == null) {
                String authCode = response.getAuthCode();
                Log.d(LOG_TAG, "TikTok auth success");
                TiktokLoginCallback cb = callback;
                if (cb == null) {
                    Log.w(LOG_TAG, "AuthResponse received but pendingCallback is null, ignore.");
                    return;
                }
                // An error-free response with an empty or missing code is still reported as an
                // error with code -1.
                if (authCode != null && !authCode.isEmpty()) {
                    TiktokLoginResult.Builder builder = new TiktokLoginResult.Builder();
                    builder.setAuthCode(authCode);
                    builder.setCodeVerifier(getCodeVerifier());
                    cb.onSuccess(builder.build());
                } else {
                    cb.onError(-1, "authCode is empty");
                }
                callback = null;
            } else {
                String errMsg = "authError=" + response.getAuthError()
                        + ", desc=" + response.getAuthErrorDescription();
                Log.e(LOG_TAG, "TikTok auth failed: " + errMsg);

                TiktokLoginCallback cb = callback;
                if (cb != null) {
                    cb.onError(-1, errMsg);
                    callback = null;
                }
            }
        }
    }

    public String getCodeVerifier() {
        return codeVerifier;
    }
}
