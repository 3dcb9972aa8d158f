/*
 * Holds the SDK's shared state as static members in two stores. The first part keeps values in a
 * preferences store opened by init through SPUtils, so they outlive the process; many string
 * values pass through SDKEncrypt.encryptInfo on write and decryptInfo on read, while ints,
 * booleans and a few strings are stored as given. The rest are plain in-memory static fields for
 * session, game role, URL, ad, wallet and payment settings, which hold their values only while the
 * process runs. cleanSDKData and cleanUserData reset chosen groups of those in-memory fields, and
 * consumePendingLogoutReason passes a logout reason from its setter to one reader.
 */
package com.mivira.sdk.core.main;

import android.content.Context;
import android.util.Log;

import app.user.UserInfo;

import com.mivira.sdk.core.own.OwnSdkPlatform;
import com.mivira.sdk.framework.safe.SDKEncrypt;
import com.mivira.sdk.framework.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKData {

    /**
     * The one store name handed to SPUtils.getInstance in init; every persisted key below is read
     * from and written to the store it opens.
     */
    private static final String SDK_SP_FILE = "zdzq_sdk";
    /**
     * Stays null until init runs. Every persisted accessor except the UI language tag pair
     * dereferences it without a check, so calling them earlier throws NullPointerException.
     */
    private static SPUtils SP_UTILS;

    /**
     * The user record is stored as given, unlike the four provider list records below, which are
     * saved encrypted and decrypted on read.
     */
    private static final String USER_RECORD = "user_record";
    private static final String FACEBOOK_USER_RECORD = "facebook_user_list";
    private static final String GOOGLE_USER_RECORD = "google_user_list";
    private static final String SNAPCHAT_USER_RECORD = "snapchat_user_list";
    private static final String TIKTOK_USER_RECORD = "tiktok_user_list";
    /**
     * The device id is kept encrypted; setDuid encrypts it and getDuid decrypts it.
     */
    private static final String DUID = "deviceId";
    /**
     * Stored as an int, not a boolean; getIsAgreeDone returns 0 when the key has never been
     * written.
     */
    private static final String IS_AGREE_DONE = "is_agree_done";
    /**
     * The game switch reads true when absent, while the plain switch falls back to whatever
     * default SPUtils.getBoolean gives for a missing key.
     */
    private static final String FW_SWITCH_STATUS = "fw_switch_status";
    private static final String FW_GAME_SWITCH_STATUS = "fw_game_switch_status";
    /**
     * Last saved x and y position, written and read as ints through setFwLastX/Y and getFWLastX/Y.
     */
    private static final String FW_LAST_X = "fw_last_x";
    private static final String FW_LAST_Y = "fw_last_y";
    /**
     * Reads true when the key has never been written.
     */
    private static final String GUEST_LOGIN_SWITCH_STATUS = "guest_switch_status";
    /**
     * Both the path and the version are saved encrypted.
     */
    private static final String UPDATE_APK_PATH = "update_apk_path";
    private static final String UPDATE_APK_VERSION = "update_apk_version";
    private static final String VISITOR_DATA = "visitor_data";
    /**
     * The advertising id and referrer are stored unencrypted and read back with an empty-string
     * default.
     */
    private static final String GOOGLE_ADID = "AdvertisingID";
    private static final String USER_LAST_LOGIN = "user_last_login";
    private static final String GOOGLE_REFER = "google_refer";
    /**
     * Holds the bare deeplink text; getDeepLinkValue wraps it in JSON only on read.
     */
    private static final String SDK_DEEPLINK_VALUE = "sdk_deeplink_value";
    /**
     * The random user name and password are both saved encrypted.
     */
    private static final String RANDOM_USER_NAME = "random_user_name";
    private static final String RANDOM_USER_PWD = "random_user_pwd";
    /**
     * The boot value reads 1 and the first-active flag reads true when their keys are absent.
     */
    private static final String SDK_APP_BOOT = "sdk_app_boot";
    private static final String SDK_FIRST_ACTIVE = "sdk_first_active";
    /**
     * Stored unencrypted; its accessors are the only persisted ones that tolerate a missing init.
     */
    private static final String SDK_UI_LANGUAGE_TAG = "sdk_ui_language_tag";

    /**
     * Reads 0 when the key has never been written.
     */
    private static final String USER_STORE_WH = "user_store_where";

    /**
     * Stored encrypted; setPushToken turns null into an empty string before encrypting.
     */
    private static final String PUSH_TOKEN = "push_token";
    private static final String NOTIF_PERMISSION_REQUESTED = "notif_permission_requested";

    /**
     * Returns the in-memory primitive boxed as a Boolean, so the result is never null; it is false
     * until setRdPayReportSwitch runs and is not persisted.
     */
    public static Boolean isRdPayReportSwitch() {
        return mRdPayReportSwitch;
    }

    public static void setRdPayReportSwitch(boolean rdPayReportSwitch) {
        mRdPayReportSwitch = rdPayReportSwitch;
    }

    private static boolean mRdPayReportSwitch;

    /**
     * Reads the bare stored link and returns it wrapped as a one-field JSON object, e.g. stored
     * abc becomes {"deeplink":"abc"}; if building the JSON throws, the raw stored text is returned
     * instead.
     */
    public static String getDeepLinkValue() {
        String str = SP_UTILS.getString(SDK_DEEPLINK_VALUE, "");
        try {
            // Returning early keeps a missing or empty link as an empty string rather than
            // producing {"deeplink":""}.
            if ("".equals(str)) {
                return "";
            }
            JSONObject obj = new JSONObject();

            obj.put("deeplink", str);
            str = obj.toString();
        } catch (JSONException e) {
            // ignore
        }
        return str;
    }

    /**
     * Decrypts what setDuid encrypted; a value written under this key without encryptInfo would
     * not round-trip.
     */
    public static String getDuid() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(DUID));
    }

    public static int getFWLastX() {
        return SP_UTILS.getInt(FW_LAST_X);
    }

    public static int getFWLastY() {
        return SP_UTILS.getInt(FW_LAST_Y);
    }

    /**
     * The provider record getters each decrypt what the matching setter encrypted.
     */
    public static String getFacebookUserRecord() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(FACEBOOK_USER_RECORD));
    }

    /**
     * Defaults to true when nothing has been saved.
     */
    public static boolean getFwGameSwitchStatus() {
        return SP_UTILS.getBoolean(FW_GAME_SWITCH_STATUS, true);
    }

    /**
     * Uses the one-argument SPUtils read, so the missing-key value comes from SPUtils rather than
     * from this class.
     */
    public static boolean getFwSwitchStatus() {
        return SP_UTILS.getBoolean(FW_SWITCH_STATUS);
    }

    public static String getGoogleAdid() {
        return SP_UTILS.getString(GOOGLE_ADID, "");
    }

    public static String getGoogleRefer() {
        return SP_UTILS.getString(GOOGLE_REFER, "");
    }

    public static String getGoogleUserRecord() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(GOOGLE_USER_RECORD));
    }

    public static boolean getGuestLoginSwitchStatus() {
        return SP_UTILS.getBoolean(GUEST_LOGIN_SWITCH_STATUS, true);
    }

    /**
     * Returns 0 when the flag has never been saved.
     */
    public static int getIsAgreeDone() {
        return SP_UTILS.getInt(IS_AGREE_DONE, 0);
    }

    /**
     * Writes an error-level log line on every call, then returns the saved flag or false when
     * absent.
     */
    public static boolean getNotifPermissionRequested() {
        Log.e("SDKData", "getNotifPermissionRequested");
        return SP_UTILS.getBoolean(NOTIF_PERMISSION_REQUESTED, false);
    }

    /**
     * When the key is absent, decryptInfo receives the empty-string default rather than null.
     */
    public static String getPushToken() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(PUSH_TOKEN, ""));
    }

    public static String getRandomUserName() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(RANDOM_USER_NAME));
    }

    public static String getRandomUserPwd() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(RANDOM_USER_PWD));
    }

    /**
     * Returns 1 when nothing has been saved; this persisted value is separate from the in-memory
     * bootCount.
     */
    public static int getSdkAppBoot() {
        return SP_UTILS.getInt(SDK_APP_BOOT, 1);
    }

    /**
     * A store without this key reads true until setSdkFirstActive(false) is saved.
     */
    public static boolean getSdkFirstActive() {
        return SP_UTILS.getBoolean(SDK_FIRST_ACTIVE, true);
    }

    public static String getSnapchatUserRecord() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(SNAPCHAT_USER_RECORD));
    }

    public static String getTiktokUserRecord() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(TIKTOK_USER_RECORD));
    }

    public static String getUpdateApkPath() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(UPDATE_APK_PATH));
    }

    public static String getUpdateApkVersion() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(UPDATE_APK_VERSION));
    }

    public static String getUserLastLogin() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(USER_LAST_LOGIN));
    }

    /**
     * The only record getter that does not decrypt, matching setUserRecord, which stores the text
     * as given.
     */
    public static String getUserRecord() {
        return SP_UTILS.getString(USER_RECORD);
    }

    /**
     * Returns 0 when the key has never been written.
     */
    public static int getUserStoreWh() {
        return SP_UTILS.getInt(USER_STORE_WH, 0);
    }

    public static String getVisitor() {
        return SDKEncrypt.decryptInfo(SP_UTILS.getString(VISITOR_DATA));
    }

    /**
     * Must run before any persisted accessor; a later call replaces SP_UTILS with whatever
     * SPUtils.getInstance returns for the same store name.
     */
    public static void init(Context context) {
        SP_UTILS = SPUtils.getInstance(context, SDK_SP_FILE);
    }

    /**
     * Save the bare link, not JSON, because getDeepLinkValue wraps whatever is stored, so JSON
     * passed here would be nested inside another object.
     */
    public static void setDeepLinkValue(String value) {
        SP_UTILS.put(SDK_DEEPLINK_VALUE, value);
    }

    /**
     * Encrypts before saving so getDuid can decrypt on read.
     */
    public static void setDuid(String duid) {
        SP_UTILS.put(DUID, SDKEncrypt.encryptInfo(duid));
    }

    /**
     * The provider record setters encrypt the whole string before saving it under the matching
     * list key.
     */
    public static void setFacebookUserRecord(String value) {
        SP_UTILS.put(FACEBOOK_USER_RECORD, SDKEncrypt.encryptInfo(value));
    }

    public static void setFwGameSwitchStatus(boolean value) {
        SP_UTILS.put(FW_GAME_SWITCH_STATUS, value);
    }

    /**
     * The x and y positions are saved as separate keys, so saving one leaves the other unchanged.
     */
    public static void setFwLastX(int value) {
        SP_UTILS.put(FW_LAST_X, value);
    }

    public static void setFwLastY(int value) {
        SP_UTILS.put(FW_LAST_Y, value);
    }

    public static void setFwSwitchStatus(boolean value) {
        SP_UTILS.put(FW_SWITCH_STATUS, value);
    }

    /**
     * Saved unencrypted, matching getGoogleAdid, which reads it back directly.
     */
    public static void setGoogleAdid(String value) {
        SP_UTILS.put(GOOGLE_ADID, value);
    }

    public static void setGoogleRefer(String value) {
        SP_UTILS.put(GOOGLE_REFER, value);
    }

    public static void setGoogleUserRecord(String value) {
        SP_UTILS.put(GOOGLE_USER_RECORD, SDKEncrypt.encryptInfo(value));
    }

    public static void setGuestLoginSwitchStatus(boolean value) {
        SP_UTILS.put(GUEST_LOGIN_SWITCH_STATUS, value);
    }

    /**
     * Any int is accepted; the getter returns 0 only when nothing was ever saved.
     */
    public static void setIsAgreeDone(int value) {
        SP_UTILS.put(IS_AGREE_DONE, value);
    }

    /**
     * Logs at error level on every call before saving the flag.
     */
    public static void setNotifPermissionRequested(boolean value) {
        Log.e("SDKData", "setNotifPermissionRequested");
        SP_UTILS.put(NOTIF_PERMISSION_REQUESTED, value);
    }

    /**
     * The random credentials are encrypted before saving, and their getters decrypt them.
     */
    public static void setRandomUserName(String value) {
        SP_UTILS.put(RANDOM_USER_NAME, SDKEncrypt.encryptInfo(value));
    }

    public static void setRandomUserPwd(String value) {
        SP_UTILS.put(RANDOM_USER_PWD, SDKEncrypt.encryptInfo(value));
    }

    /**
     * Persists the boot value; the in-memory bootCount set by setBootCount is a different field.
     */
    public static void setSdkAppBoot(int value) {
        SP_UTILS.put(SDK_APP_BOOT, value);
    }

    public static void setSdkFirstActive(boolean value) {
        SP_UTILS.put(SDK_FIRST_ACTIVE, value);
    }

    public static void setSnapchatUserRecord(String value) {
        SP_UTILS.put(SNAPCHAT_USER_RECORD, SDKEncrypt.encryptInfo(value));
    }

    public static void setTiktokUserRecord(String value) {
        SP_UTILS.put(TIKTOK_USER_RECORD, SDKEncrypt.encryptInfo(value));
    }

    /**
     * The path and version setters each encrypt their value before saving.
     */
    public static void setUpdateApkPath(String path) {
        SP_UTILS.put(UPDATE_APK_PATH, SDKEncrypt.encryptInfo(path));
    }

    public static void setUpdateApkVersion(String ver) {
        SP_UTILS.put(UPDATE_APK_VERSION, SDKEncrypt.encryptInfo(ver));
    }

    public static void setUserLastLogin(String data) {
        SP_UTILS.put(USER_LAST_LOGIN, SDKEncrypt.encryptInfo(data));
    }

    /**
     * Stored without encryption, so getUserRecord returns it unchanged.
     */
    public static void setUserRecord(String data) {
        SP_UTILS.put(USER_RECORD, data);
    }

    public static void setUserStoreWh(int value) {
        SP_UTILS.put(USER_STORE_WH, value);
    }

    /**
     * Encrypts the visitor data before saving so getVisitor can decrypt it.
     */
    public static void setVisitor(String value) {
        SP_UTILS.put(VISITOR_DATA, SDKEncrypt.encryptInfo(value));
    }

    /**
     * These three in-memory push-report flags are false until set and are reset to false by both
     * cleanSDKData and cleanUserData.
     */
    private static boolean isLoginStartedForPushReport;

    private static boolean hasFcmTokenReadyForPushReport;

    private static boolean notifPermissionStatusReadyForPushReport;

    /**
     * 0 means no reason is pending; volatile makes a value written on one thread visible to reads
     * on another.
     */
    private static volatile int pendingLogoutReason = 0;

    /** Lấy lý do logout ra rồi xóa — nếu chưa có thì trả về 1. */
    public static int consumePendingLogoutReason() {

        // The reason is read first and the field cleared next, so each stored reason is handed out
        // by one call only.
        int reason = pendingLogoutReason;

        pendingLogoutReason = 0;

        // Maps the empty value 0 to 1: after setPendingLogoutReason(3), the first call returns 3
        // and resets the field, and the next call returns 1.
        return reason == 0 ? 1 : reason;

    }

    /**
     * Any int is accepted; passing 0 leaves nothing pending, so the next consume returns 1.
     */
    public static void setPendingLogoutReason(int pendingLogoutReason) {
        SDKData.pendingLogoutReason = pendingLogoutReason;
    }

    public static boolean isHasFcmTokenReadyForPushReport() {
        return hasFcmTokenReadyForPushReport;
    }

    public static void setHasFcmTokenReadyForPushReport(boolean hasFcmTokenReadyForPushReport) {
        SDKData.hasFcmTokenReadyForPushReport = hasFcmTokenReadyForPushReport;
    }

    public static boolean isNotifPermissionStatusReadyForPushReport() {
        return notifPermissionStatusReadyForPushReport;
    }

    public static void setNotifPermissionStatusReadyForPushReport(boolean notifPermissionStatusReadyForPushReport) {
        SDKData.notifPermissionStatusReadyForPushReport = notifPermissionStatusReadyForPushReport;
    }

    public static boolean isLoginStartedForPushReport() {
        return isLoginStartedForPushReport;
    }

    public static void setLoginStartedForPushReport(boolean isLoginStartedForPushReport) {
        SDKData.isLoginStartedForPushReport = isLoginStartedForPushReport;
    }

    /**
     * Public, so code assigning it directly skips the float window refresh that setFloatWindowData
     * performs.
     */
    public static String floatWindowData;

    public static String getFloatWindowData() {
        return floatWindowData;
    }

    public static void setFloatWindowData(String floatWindowData) {
        // The field is assigned before the float window refreshes its ball state. The refresh is
        // triggered on every call, including when the value is null.
        SDKData.floatWindowData = floatWindowData;
        OwnSdkPlatform.getFloatWindow().refreshBallState();
    }

    /**
     * Public with no accessors; cleanUserData resets it to null and cleanSDKData does not.
     */
    public static String userCenterDataJson;

    /**
     * Replacing null with an empty string means encryptInfo always receives a non-null value.
     */
    public static void setPushToken(String token) {
        if (token == null) token = "";
        SP_UTILS.put(PUSH_TOKEN, SDKEncrypt.encryptInfo(token));
    }

    /**
     * Returns an empty string instead of throwing when init has not run yet.
     */
    public static String getSdkUiLanguageTag() {
        if (SP_UTILS == null) return "";
        return SP_UTILS.getString(SDK_UI_LANGUAGE_TAG, "");
    }

    public static void setSdkUiLanguageTag(String tag) {
        // Before init the tag is dropped without saving, and a null tag is saved as an empty
        // string.
        if (SP_UTILS == null) return;
        if (tag == null) tag = "";
        SP_UTILS.put(SDK_UI_LANGUAGE_TAG, tag);
    }

    /**
     * Resets app identity, the current user and verify flag, the ID card and mobile bindings, most
     * game role fields, the horse prompt, float window data and the push-report flags. It does not
     * touch the preferences store, and fields it does not name, such as URLs, ad, wallet and
     * payment settings, the bound ID name, the p-prefixed fields and userCenterDataJson, keep
     * their values.
     */
    public static void cleanSDKData() {
        sdkGID = null;
        sdkAppKey = null;
        sdkPartnerID = null;
        sdkReferPkg = null;
        sdkVer = null;
        sdkUser = null;
        sdkUserIsVerify = false;
        uBindIdCard = null;
        uBindMobile = null;
        gameRoleId = null;
        gameRoleName = null;
        gameRoleLevel = null;
        gameServerId = null;
        gameServerName = null;
        gameBalance = null;
        gameVip = null;
        gamePartyName = null;
        gameExt = null;
        gameCreateTime = null;
        gameUpTime = null;
        gameLastRoleName = null;
        userHorsePrompt = null;
        // Assigns the field directly rather than through setFloatWindowData, so no float window
        // refresh happens here.
        floatWindowData = null;
        hasFcmTokenReadyForPushReport = false;
        notifPermissionStatusReadyForPushReport = false;
        isLoginStartedForPushReport = false;
    }

    /**
     * A narrower reset than cleanSDKData: only the user object, userCenterDataJson, float window
     * data and the push-report flags are cleared, while app identity and game role data remain.
     */
    public static void cleanUserData() {
        sdkUser = null;
        userCenterDataJson = null;
        floatWindowData = null;
        hasFcmTokenReadyForPushReport = false;
        notifPermissionStatusReadyForPushReport = false;
        isLoginStartedForPushReport = false;
    }

    // ===== 以下内容与SP无关 =====

    private static String sdkGID;

    public static String getSdkGID() {
        return sdkGID;
    }

    public static void setSdkGID(String sdkGID) {
        SDKData.sdkGID = sdkGID;
    }

    /**
     * Returns -1 until setSdkUserIsAdult stores another value.
     */
    public static int getSdkUserIsAdult() {
        return sdkUserIsAdult;
    }

    public static void setSdkUserIsAdult(int sdkUserIsAdult) {
        SDKData.sdkUserIsAdult = sdkUserIsAdult;
    }

    private static String sdkAppKey;

    public static String getSdkAppKey() {
        return sdkAppKey;
    }

    public static void setSdkAppKey(String sdkAppKey) {
        SDKData.sdkAppKey = sdkAppKey;
    }

    private static String sdkPartnerID;

    public static String getSdkPartnerID() {
        return sdkPartnerID;
    }

    public static void setSdkPartnerID(String sdkPartnerID) {
        SDKData.sdkPartnerID = sdkPartnerID;
    }

    private static String sdkReferPkg;

    public static String getSdkReferPkg() {
        return sdkReferPkg;
    }

    public static void setSdkReferPkg(String sdkReferPkg) {
        SDKData.sdkReferPkg = sdkReferPkg;
    }

    private static String sdkVer;

    public static String getSdkVer() {
        return sdkVer;
    }

    public static void setSdkVer(String sdkVer) {
        SDKData.sdkVer = sdkVer;
    }

    /**
     * Null until setSdkUser runs, and reset to null by both clean methods.
     */
    private static UserInfo sdkUser;

    public static UserInfo getSdkUser() {
        return sdkUser;
    }

    public static void setSdkUser(UserInfo sdkUser) {
        SDKData.sdkUser = sdkUser;
    }

    /**
     * False until set; only cleanSDKData resets it.
     */
    private static boolean sdkUserIsVerify;

    public static boolean isSdkUserIsVerify() {
        return sdkUserIsVerify;
    }

    public static void setSdkUserIsVerify(boolean sdkUserIsVerify) {
        SDKData.sdkUserIsVerify = sdkUserIsVerify;
    }

    /**
     * cleanSDKData resets the ID card and mobile bindings but not uBindIdName.
     */
    private static String uBindIdCard;

    public static String getuBindIdCard() {
        return uBindIdCard;
    }

    public static void setuBindIdCard(String uBindIdCard) {
        SDKData.uBindIdCard = uBindIdCard;
    }

    private static String uBindIdName;

    public static String getuBindIdName() {
        return uBindIdName;
    }

    public static void setuBindIdName(String uBindIdName) {
        SDKData.uBindIdName = uBindIdName;
    }

    private static String uBindMobile;

    public static String getuBindMobile() {
        return uBindMobile;
    }

    public static void setuBindMobile(String uBindMobile) {
        SDKData.uBindMobile = uBindMobile;
    }

    /**
     * Neither clean method resets these three fields, so they keep their values until set again.
     */
    private static String pNickName;
    private static String pUserId;
    private static String pUserName;

    public static String getpNickName() {
        return pNickName;
    }

    public static void setpNickName(String pNickName) {
        SDKData.pNickName = pNickName;
    }

    public static String getpUserId() {
        return pUserId;
    }

    public static void setpUserId(String pUserId) {
        SDKData.pUserId = pUserId;
    }

    public static String getpUserName() {
        return pUserName;
    }

    public static void setpUserName(String pUserName) {
        SDKData.pUserName = pUserName;
    }

    /**
     * The game role fields hold strings exactly as passed in, with no parsing or checks.
     */
    private static String gameRoleId;

    public static String getGameRoleId() {
        return gameRoleId;
    }

    public static void setGameRoleId(String gameRoleId) {
        SDKData.gameRoleId = gameRoleId;
    }

    private static String gameRoleName;

    public static String getGameRoleName() {
        return gameRoleName;
    }

    public static void setGameRoleName(String gameRoleName) {
        SDKData.gameRoleName = gameRoleName;
    }

    private static String gameServerId;

    public static String getGameServerId() {
        return gameServerId;
    }

    public static void setGameServerId(String gameServerId) {
        SDKData.gameServerId = gameServerId;
    }

    private static String gameServerName;

    public static String getGameServerName() {
        return gameServerName;
    }

    public static void setGameServerName(String gameServerName) {
        SDKData.gameServerName = gameServerName;
    }

    private static String gameBalance;

    public static String getGameBalance() {
        return gameBalance;
    }

    public static void setGameBalance(String gameBalance) {
        SDKData.gameBalance = gameBalance;
    }

    private static String gameVip;

    public static String getGameVip() {
        return gameVip;
    }

    public static void setGameVip(String gameVip) {
        SDKData.gameVip = gameVip;
    }

    private static String gamePartyName;

    public static String getGamePartyName() {
        return gamePartyName;
    }

    public static void setGamePartyName(String gamePartyName) {
        SDKData.gamePartyName = gamePartyName;
    }

    private static String gameExt;

    public static String getGameExt() {
        return gameExt;
    }

    public static void setGameExt(String gameExt) {
        SDKData.gameExt = gameExt;
    }

    private static String gameRoleLevel;

    public static String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public static void setGameRoleLevel(String gameRoleLevel) {
        SDKData.gameRoleLevel = gameRoleLevel;
    }

    /**
     * Gender, fight value and profession are not among the role fields cleanSDKData resets.
     */
    private static String gameRoleGender;

    public static String getGameRoleGender() {
        return gameRoleGender;
    }

    public static void setGameRoleGender(String gameRoleGender) {
        SDKData.gameRoleGender = gameRoleGender;
    }

    private static String gameRoleFightValue;

    public static String getGameRoleFightValue() {
        return gameRoleFightValue;
    }

    public static void setGameRoleFightValue(String gameRoleFightValue) {
        SDKData.gameRoleFightValue = gameRoleFightValue;
    }

    private static String gameRoleProfession;

    public static String getGameRoleProfession() {
        return gameRoleProfession;
    }

    public static void setGameRoleProfession(String gameRoleProfession) {
        SDKData.gameRoleProfession = gameRoleProfession;
    }

    /**
     * Create and update times are kept as plain strings; no conversion to a time type happens
     * here.
     */
    private static String gameCreateTime;

    public static String getGameCreateTime() {
        return gameCreateTime;
    }

    public static void setGameCreateTime(String gameCreateTime) {
        SDKData.gameCreateTime = gameCreateTime;
    }

    private static String gameUpTime;

    public static String getGameUpTime() {
        return gameUpTime;
    }

    public static void setGameUpTime(String gameUpTime) {
        SDKData.gameUpTime = gameUpTime;
    }

    private static String gameLastRoleName;

    public static String getGameLastRoleName() {
        return gameLastRoleName;
    }

    public static void setGameLastRoleName(String gameLastRoleName) {
        SDKData.gameLastRoleName = gameLastRoleName;
    }

    // 状态标记
    private static boolean payInProgress;

    public static boolean isPayInProgress() {
        return payInProgress;
    }

    public static void setPayInProgress(boolean payInProgress) {
        SDKData.payInProgress = payInProgress;
    }

    /**
     * Not reset by either clean method.
     */
    private static boolean isDoLogout;

    public static boolean isIsDoLogout() {
        return isDoLogout;
    }

    public static void setIsDoLogout(boolean isDoLogout) {
        SDKData.isDoLogout = isDoLogout;
    }

    public static String getGiftUrl() {
        return giftUrl;
    }

    public static void setGiftUrl(String giftUrl) {
        SDKData.giftUrl = giftUrl;
    }

    /**
     * Returns 1 until setWalletCode stores another value.
     */
    public static int getWalletCode() {
        return walletCode;
    }

    public static boolean isWalletMust() {
        return walletMust;
    }

    /**
     * Reads walletDownloadUrl, the field written by setWalletUrl.
     */
    public static String getWalletUrl() {
        return walletDownloadUrl;
    }

    public static void setWalletCode(int walletCode) {
        SDKData.walletCode = walletCode;
    }

    public static void setWalletMust(boolean walletMust) {
        SDKData.walletMust = walletMust;
    }

    public static void setWalletUrl(String walletUrl) {
        SDKData.walletDownloadUrl = walletUrl;
    }

    public static void setWalletUpdateCode(int walletUpdateCode) {
        SDKData.walletUpdateCode = walletUpdateCode;
    }

    public static void setWat_content(String wat_content) {
        SDKData.wat_content = wat_content;
    }

    public static void setWat_title(String wat_title) {
        SDKData.wat_title = wat_title;
    }

    public static String getWat_content() {
        return wat_content;
    }

    public static String getWat_title() {
        return wat_title;
    }

    public static int getWalletUpdateCode() {
        return walletUpdateCode;
    }

    public static String getPkgid_wallet() {
        return pkgid_wallet;
    }

    public static int getInitState() {
        return initState;
    }

    public static int getBootCount() {
        return bootCount;
    }

    public static int getLoginLinkType() {
        return loginLinkType;
    }

    public static String getLoginLinkUrl() {
        return loginLinkUrl;
    }

    public static boolean isWalletInstall() {
        return walletInstall;
    }

    public static void setPkgid_wallet(String pkgid_wallet) {
        SDKData.pkgid_wallet = pkgid_wallet;
    }

    public static void setInitState(int initState) {
        SDKData.initState = initState;
    }

    public static void setBootCount(int bootCount) {
        SDKData.bootCount = bootCount;
    }

    public static void setLoginLinkType(int loginLinkType) {
        SDKData.loginLinkType = loginLinkType;
    }

    public static void setLoginLinkUrl(String loginLinkUrl) {
        SDKData.loginLinkUrl = loginLinkUrl;
    }

    public static void setWalletInstall(boolean walletInstall) {
        SDKData.walletInstall = walletInstall;
    }

    private static String pkgid_wallet;
    /**
     * initState starts at -1 and bootCount at 1; this bootCount lives in memory and is independent
     * of the persisted value read by getSdkAppBoot.
     */
    private static int initState = -1;
    private static int bootCount = 1;
    /**
     * These two start as empty strings rather than null, so their getters return "" before any
     * set.
     */
    private static String wat_title = "";
    private static String wat_content = "";
    /**
     * loginLinkType is 0 and loginLinkUrl is null until set.
     */
    private static int loginLinkType;
    private static String loginLinkUrl;
    private static boolean walletInstall;

    public static String getServiceUrl() {
        return serviceUrl;
    }

    public static void setServiceUrl(String serviceUrl) {
        SDKData.serviceUrl = serviceUrl;
    }

    private static String serviceUrl;

    public static String getKf() {
        return kf;
    }

    public static void setKf(String kf) {
        SDKData.kf = kf;
    }

    private static String kf;

    public static void setKfQQ(String kfQQ) {
        SDKData.kfQQ = kfQQ;
    }

    private static String kfQQ;

    private static String voucherUrl;
    /** 系统公告 */
    private static String noticeUrl;
    /** 礼包列表 */
    private static String giftUrl;
    /** 隐私政策 */
    private static String privacyUrl;
    /** 用户协议 */
    private static String userAgreementUrl;

    /**
     * The URL fields below are in-memory only and are reset by neither clean method.
     */
    public static String getNoticeUrl() {
        return noticeUrl;
    }

    public static String getUserHorsePrompt() {
        return userHorsePrompt;
    }

    public static void setUserHorsePrompt(String userHorsePrompt) {
        SDKData.userHorsePrompt = userHorsePrompt;
    }

    /**
     * Reset to null by cleanSDKData only.
     */
    private static String userHorsePrompt;

    public static void setNoticeUrl(String noticeUrl) {
        SDKData.noticeUrl = noticeUrl;
    }

    public static void setPrivacyUrl(String privacyUrl) {
        SDKData.privacyUrl = privacyUrl;
    }

    public static String getPrivacyUrl() {
        return privacyUrl;
    }

    public static String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public static void setUserAgreementUrl(String userAgreementUrl) {
        SDKData.userAgreementUrl = userAgreementUrl;
    }

    public static String getVoucherUrl() {
        return voucherUrl;
    }

    public static void setVoucherUrl(String voucherUrl) {
        SDKData.voucherUrl = voucherUrl;
    }

    // 用户账号找回
    private static String userFindPwd;

    public static void setUserFindPwd(String userFindPwd) {
        SDKData.userFindPwd = userFindPwd;
    }

    public static String getAccountUrl() {
        return accountUrl;
    }

    public static void setAccountUrl(String accountUrl) {
        SDKData.accountUrl = accountUrl;
    }

    private static String accountUrl;

    private static String authUrl;

    // 广告配置
    private static boolean afAdsEnabled = true;
    private static String afID;
    private static String adsAppKey = "";
    private static boolean firebaseAdsEnabled = true;
    private static boolean facebookAdsEnabled = false;
    private static boolean facebookAutoAdsEnabled = false;
    private static String facebookAppId;
    private static String facebookAnonId;

    public static void setFirebaseAdsEnabled(boolean firebaseAdsEnabled) {
        SDKData.firebaseAdsEnabled = firebaseAdsEnabled;
    }

    public static void setFacebookAdsEnabled(boolean facebookAdsEnabled) {
        SDKData.facebookAdsEnabled = facebookAdsEnabled;
    }

    public static void setFacebookAutoAdsEnabled(boolean facebookAutoAdsEnabled) {
        SDKData.facebookAutoAdsEnabled = facebookAutoAdsEnabled;
    }

    public static void setFacebookAppId(String facebookAppId) {
        SDKData.facebookAppId = facebookAppId;
    }

    public static void setFacebookAnonId(String facebookAnonId) {
        SDKData.facebookAnonId = facebookAnonId;
    }

    public static boolean isFirebaseAdsEnabled() {
        return firebaseAdsEnabled;
    }

    public static boolean isFacebookAdsEnabled() {
        return facebookAdsEnabled;
    }

    public static boolean isFacebookAutoAdsEnabled() {
        return facebookAutoAdsEnabled;
    }

    public static String getFacebookAppId() {
        return facebookAppId;
    }

    public static String getFacebookAnonId() {
        return facebookAnonId;
    }

    public static void setAdsAppKey(String adsAppKey) {
        SDKData.adsAppKey = adsAppKey;
    }

    public static void setAfAdsEnabled(boolean afAdsEnabled) {
        SDKData.afAdsEnabled = afAdsEnabled;
    }

    public static void setAfID(String afAdsId) {
        SDKData.afID = afAdsId;
    }

    public static String getAdsAppKey() {
        return adsAppKey;
    }

    public static boolean isAfAdsEnabled() {
        return afAdsEnabled;
    }

    public static String getAfID() {
        return afID;
    }

    // 游戏充值
    private static String currentMPayPrice;
    private static String currentMPayOrder;

    public static String getCurrentMPayMoney() {
        return currentMPayPrice;
    }

    public static String getCurrentMPayOrder() {
        return currentMPayOrder;
    }

    public static void setCurrentMPayMoney(String price) {
        currentMPayPrice = price;
    }

    public static void setCurrentMPayOrder(String order) {
        currentMPayOrder = order;
    }

    /**
     * False until setLogSwitch runs.
     */
    private static boolean logSwitch;

    public static boolean isLogSwitch() {
        return logSwitch;
    }

    public static void setLogSwitch(boolean logSwitch) {
        SDKData.logSwitch = logSwitch;
    }

    /**
     * Wallet defaults: walletMust false, walletCode and walletUpdateCode 1, walletDownloadUrl
     * null.
     */
    private static boolean walletMust;
    private static int walletCode = 1;
    private static String walletDownloadUrl;
    private static int walletUpdateCode = 1;

    private static String authBeat;

    public static String getAuthBeat() {
        return authBeat;
    }

    private static boolean afSwitch;

    public static void setAFSwitch(boolean afSW) {
        afSwitch = afSW;
    }

    /**
     * An Integer that is null until setSdkSS runs, so a caller unboxing getSdkSS into an int
     * before then gets a NullPointerException.
     */
    private static Integer sdkSs;

    public static Integer getSdkSS() {
        return sdkSs;
    }

    public static void setSdkSS(Integer ss) {
        sdkSs = ss;
    }

    /**
     * Starts at -1, which getSdkUserIsAdult returns until a value is set.
     */
    private static int sdkUserIsAdult = -1;
}
