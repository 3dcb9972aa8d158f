/*
 * Runs a Snapchat login through the Snap Kit SDK and turns the signed-in user's profile into a
 * SnapchatLoginResult for the caller. login starts the token grant and then registers a
 * login-state listener on the controller. When that listener hears of success it calls
 * fetchUserData, which queries the display name, external ID and bitmoji avatar and builds the
 * result with the current access token. One lazily created instance holds the application context,
 * the active listener and the last fetched user data, so fetchUserData relies on login having
 * stored the context first.
 */
package com.mivira.sdk.core.own.snapchat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.snapchat.kit.sdk.SnapLogin;
import com.snapchat.kit.sdk.core.controller.LoginStateController;
import com.snapchat.kit.sdk.login.models.MeData;
import com.snapchat.kit.sdk.login.models.UserDataResponse;
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback;

/**
 * 管理Snapchat登录
 */
public class SnapchatLogin {
    //单例
    private static SnapchatLogin instance = null;
    //上下文
    private Context context;
    //登录状态监听器
    private LoginStateController.OnLoginStateChangedListener loginStateListener;
    //获取的用户数据
    private MeData meData;

    private SnapchatLogin() {
    }

    /**
     * 获取单例对象
     * @return SnapchatLogin
     */
    public static SnapchatLogin getInstance() {
        // createInstance repeats the null check under the class lock, so the object is built at
        // most once even if two threads pass this check together.
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    /**
     * 创建单例对象
     * @return SnapchatLogin
     */
    private static SnapchatLogin createInstance() {
        synchronized (SnapchatLogin.class) {
            if (instance == null) {
                instance = new SnapchatLogin();
            }
        }
        return instance;
    }

    /**
     * 登录Snapchat
     *
     * @param activity 当前活动
     * @param callback 登录回调
     */
    public void login(final Activity activity, final SnapchatLoginCallback callback) {
        // The application context is stored because fetchUserData, run later from the listener,
        // reads it for the logged-in check, the user data query and the access token.
        context = activity.getApplicationContext();
        // 开始授权
        SnapLogin.getAuthTokenManager(activity).startTokenGrant();
        // 设置登录状态回调监听器
        LoginStateController.OnLoginStateChangedListener previousListener = loginStateListener;
        // Each call builds a new listener that captures this call's callback, so a login result
        // goes to the callback of the latest login.
        loginStateListener = new LoginStateController.OnLoginStateChangedListener() {
            @Override
            public void onLoginSucceeded() {
                Log.d("SnapkitLogin", "Login was successful");
                // 获取用户数据
                fetchUserData(callback);
            }

            @Override
            public void onLoginFailed() {
                Log.d("SnapkitLogin", "Login was unsuccessful");
                // 回调登录失败
                if (callback != null) {
                    callback.onError("snapchat login error: Login was unsuccessful");
                }
            }

            @Override
            public void onLogout() {
                // Logout is only logged and reaches no callback.
                Log.d("SnapkitLogin", "User logged out");
            }
        };

        // 注册登录状态回调监听器
        LoginStateController controller = SnapLogin.getLoginStateController(context);
        // Registered after startTokenGrant. The listener of an earlier login is removed first, so
        // each login is answered once.
        controller.removeOnLoginStateChangedListener(previousListener);
        controller.addOnLoginStateChangedListener(loginStateListener);
    }

    /**
     * 获取用户数据
     *
     * @param callback 登录回调
     */
    private void fetchUserData(final SnapchatLoginCallback callback) {
        // 检查用户是否已登录
        if (SnapLogin.isUserLoggedIn(context)) {
            Log.d("SnapkitLogin", "The user is logged in");
            // The query selects the fields that onSuccess reads, so a field read there must also
            // be selected here.
            String query = "{me{bitmoji{avatar},displayName,externalId}}";

            // 获取用户数据
            SnapLogin.fetchUserData(context, query, null,
                    new FetchUserDataCallback() {
                        // A null response, missing data or missing me ends with an error.
                        @Override
                        public void onSuccess(UserDataResponse userDataResponse) {
                            // 检查响应和数据是否有效
                            if (userDataResponse == null || userDataResponse.getData() == null) {
                                callback.onError("snapchat user data is empty");
                                return;
                            }

                            // 获取访问令牌
                            String accessToken = SnapLogin.getAuthTokenManager(context).getAccessToken();

                            // 获取meData
                            meData = userDataResponse.getData().getMe();
                            if (meData == null) {
                                callback.onError("snapchat user data is empty");
                                return;
                            }

                            // 获取displayName，可能为null
                            String displayName = userDataResponse.getData().getMe().getDisplayName();
                            // 获取externalId，可能为null
                            String externalId = userDataResponse.getData().getMe().getExternalId();
                            // 获取头像，可能为null
                            String avatar = "";
                            // A missing bitmoji or avatar leaves the avatar as an empty string,
                            // while a missing displayName or externalId is passed on as null.
                            if (meData.getBitmojiData() != null && meData.getBitmojiData().getAvatar() != null) {
                                avatar = meData.getBitmojiData().getAvatar();
                            }
                            // 创建登录结果
                            SnapchatLoginResult.Builder builder = new SnapchatLoginResult.Builder();
                            builder.setDisplayName(displayName);
                            builder.setAvatar(avatar);
                            builder.setExternalId(externalId);
                            // The access token comes from the auth token manager at the moment the
                            // data arrives, not from the user data response.
                            builder.setAccessToken(accessToken);
                            SnapchatLoginResult result = builder.build();

                            // 回调登录成功
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailure(boolean isNetworkError, int statusCode) {
                            Log.d("SnapkitLogin", "No user data fetched " + statusCode);
                            // Example: a failure with status 401 yields "snapchat login error: No
                            // user data fetched 401".
                            String errorMessage = "snapchat login error: No user data fetched " + statusCode;

                            if (callback != null) {
                                callback.onError(errorMessage);
                            }
                        }
                    });
        }
    }
}
