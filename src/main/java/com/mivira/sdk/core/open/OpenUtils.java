/*
 * Offers loginToServer overloads that fill in null for the arguments they omit and delegate to the
 * four- or five-argument form, plus a callback interface with a single method.
 */
package com.mivira.sdk.core.open;

import com.mivira.sdk.core.main.common.MessageDialog;

public class OpenUtils {


    private static MessageDialog loginNoticeDialog;
    private static MessageDialog loginNoticeDialog2;

    public static void loginToServer(String channel_uid) {
        // Delegates with null as the username.
        loginToServer(channel_uid, null);
    }

    public static void loginToServer(String channel_uid, String username) {
        // username goes into the fourth parameter; user_cerify_data and app_user_id are passed as
        // null.
        loginToServer(channel_uid, null, null, username);
    }

    public static void loginToServer(String channel_uid, String username, OLoginCallBack canLoginCallBack) {
        // The second argument, though named username here, is forwarded as the fourth parameter
        // together with the callback; the middle two are null.
        loginToServer(channel_uid, null, null, username,  canLoginCallBack);
    }

    private static void dealReqFail(Throwable ex) {

    }


    public static void loginToServer(String channel_uid,String user_cerify_data, String app_user_id,String username) {


    }
    public static void loginToServer(String channel_uid,String user_cerify_data, String app_user_id,String username, OLoginCallBack canLoginCallBack) {


    }

    /**
     * Declares a single onFinish method that receives the result as a String.
     */
    public interface OLoginCallBack {
        void onFinish(String loginResultData);
    }

}
