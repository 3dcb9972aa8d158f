/*
 * Shared constants for the SDK API: string keys and action names for role reports and payments,
 * payment-way and binding names, numeric status, logout-reason, login-type, web and pay-type
 * codes, and activity request codes. Values are grouped by prefix, and numbers are only distinct
 * within a group, so TYPE_EMAIL and INTERNAL_WEB are both 3. A few fields are plain static rather
 * than final and can be reassigned at runtime.
 */
package com.mivira.sdk.core.api;

import android.os.Build;

public class ZdzqConstants {
    public static final String OS_NAME = "1";
    /**
     * Read once when the class initializes, from the device's user-visible Android release string.
     */
    public static final String OS_VER = Build.VERSION.RELEASE;

    public static final String SDK_VERSION = "1.0.5";

    /**
     * SUBMIT_* strings are map keys for role data; SUBMIT_TYPE is the key for the action, whose
     * values are the SUBMIT_TYPE_* names below.
     */
    public static final String SUBMIT_ROLE_ID = "role_id";
    public static final String SUBMIT_ROLE_NAME = "role_name";
    public static final String SUBMIT_ROLE_LEVEL = "role_level";
    public static final String SUBMIT_SERVER_ID = "server_id";
    public static final String SUBMIT_SERVER_NAME = "server_name";
    public static final String SUBMIT_BALANCE = "role_balance";
    public static final String SUBMIT_VIP = "role_vip";
    public static final String SUBMIT_PARTY_NAME = "role_partyname";
    public static final String SUBMIT_EXT = "role_extra";
    public static final String SUBMIT_TYPE = "action";

    public static final String SUBMIT_TYPE_CREATE = "roleCreate";
    public static final String SUBMIT_TYPE_ENTER = "roleEnter";
    public static final String SUBMIT_TYPE_UPDATE = "roleUpdate";
    public static final String SUBMIT_TYPE_UPGRADE = "roleUpgrade";
    public static final String SUBMIT_TYPE_EXIT_GAME = "roleExitGame";
    public static final String SUBMIT_TYPE_GUIDANCE_COMPLETED = "roleGuidanceCompleted";
    public static final String SUBMIT_TYPE_RES_COMPLETED = "roleLoadResCompleted";

    public static final String SUBMIT_ROLE_PROFESSION = "role_profession";
    public static final String SUBMIT_GENDER = "role_gender";
    public static final String SUBMIT_CREATE_TIME = "role_createtime";
    public static final String SUBMIT_FIGHT_VALUE = "role_fightvalue";


    /**
     * PAY_* strings are keys for payment data, not the values themselves.
     */
    public static final String PAY_CURRENCY = "currency";
    public static final String PAY_ORDER_NAME = "payOrderName";
    public static final String PAY_ORDER_ID = "payOrderId";
    public static final String PAY_PRODUCT_ID = "payProductId";
    public static final String PAY_SERVER_ID = "payServerId";
    public static final String PAY_SERVER_NAME = "payServerName";
    public static final String PAY_ROLE_ID = "payRoleId";
    public static final String PAY_ROLE_NAME = "payRoleName";
    public static final String PAY_ROLE_LEVEL = "payRoleLevel";
    public static final String PAY_ROLE_VIP = "payRoleVip";
    public static final String PAY_ROLE_BALANCE = "payRoleBalance";
    public static final String PAY_RATE = "payRate";
    public static final String PAY_MONEY = "payMoney";
    public static final String PAY_NOTIFY_URL = "payNotifyUrl";
    public static final String PAY_EXT = "payExt";


    public static final String PAY_GOODS_ID = "goodsId";
    public static final String PAY_GOODS_TYPE = "payGoodsType";
    public static final String PAY_WAY = "payWay";

    public static final String PAY_P_M_DATA = "payPMData";

    public static final String PAY_M_URL = "payMUrl";
    public static final String PAY_M_CODE = "payCode";
    public static final String PAY_M_AMOUNT = "payMAmount";
    public static final String PAY_M_ORDER_ID = "payMOrderId";
    public static final String PAY_M_TIPS = "tips";
    public static final String PAY_M_TIPS_TYPE = "tips_type";

    public static final String WAY_GOOGLE = "google_pay";

    public static final String WAY_WALLET = "google_wallet";

    public static final String WAY_SAMSUNG = "samsung_pay";


    /**
     * BIND_* are string identifiers of binding targets; BIND_ALL is its own entry alongside the
     * individual ones.
     */
    public static final String BIND_INVITE_CODE = "bind_invite_code";

    public static final String BIND_FB = "bind_facebook";

    public static final String BIND_GP = "bind_googlePlay";

    public static final String BIND_TW = "bind_twitter";

    public static final String BIND_WT = "bind_whatsapp";

    public static final String BIND_PHONE = "bind_phone";

    public static final String BIND_ALL = "bind_all";

    public static final String BIND_SC = "bind_snapchat";

    public static final String BIND_TT = "bind_tiktok";

    public static final String RES_DATA_XFC = "mjz";

    public static final String PREFIX = "zdzq";

    /**
     * Integer result codes. CODE_FAIL and CODE_CHOOSE_PAYMENT are both 0, so they cannot both be
     * case labels in one switch; CODE_SWITCH_PAYMENT is negative, while the error codes sit in 101
     * to 105.
     */
    public static class Status {
        public static final int CODE_FAIL = 0;
        public static final int CODE_CHOOSE_PAYMENT = 0;
        public static final int CODE_OTHER_PAYMENT = 1;

        public static final int CODE_BINDING = 2;

        public static final int CODE_SWITCH_PAYMENT = -1;

        public static final int AUTH_ERROR = 104;
        public static final int USER_CANCEL = 103;
        public static final int SERVER_ERR = 101;
        public static final int SDK_ERR = 102;
        public static final int HTTP_ERR = 105;

    }

    /**
     * Reason codes starting at 1, kept as plain ints rather than an enum.
     */
    public static class LogoutReason {
        public static final int NORMAL = 1;
        public static final int SWITCH_FROM_SDK_UI = 2;
        public static final int ACCOUNT_DELETED = 3;
    }

    /**
     * Login type codes; the sequence skips 6, 8 and 11, so never derive a type from a position or
     * a count.
     */
    public static final int TYPE_ACCOUNT = 1;

    public static final int TYPE_PHONE = 2;

    public static final int TYPE_EMAIL = 3;

    public static final int TYPE_VISITOR = 4;

    public static final int TYPE_GOOGLE = 5;

    public static final int TYPE_FB = 7;

    public static final int TYPE_SNAPCHAT = 9;

    public static final int TYPE_TIKTOK = 10;

    public static final int TYPE_WHATSAPP = 12;

    public static final int TYPE_INVITE_CODE = 13;

    /**
     * These overlap numerically with TYPE_EMAIL and TYPE_VISITOR, so only the field name, not the
     * number, tells which group a value belongs to.
     */
    public static final int INTERNAL_WEB = 3;

    public static final int EXTERNAL_WEB = 4;

    /**
     * Pay type codes are not contiguous: 1, 2, 5, 6.
     */
    public static final int PAY_TYPE_GOOGLE = 1;

    public static final int PAY_TYPE_WALLET = 2;

    public static final int PAY_TYPE_TIP = 5;

    public static final int PAY_TYPE_CHANNEL = 6;

    public static final String FM_WEB_OBJ = "fee";


    /**
     * Non-final, so other code can overwrite these; because they are not compile-time constants,
     * readers always see the current value rather than an inlined copy.
     */
    public static String ENCRYPT_IV = "YOUR_ENCRYPT_IV";
    public static String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    public static final String SDK_PKG_NAME = "com.raldedor.football.pro.league";

    /**
     * These int codes are all distinct (74001, 64001, 85001, 84001), so each can be matched by
     * equality without clashing with the others.
     */
    public static final int WALLET_CHECK_CODE = 74001;
    public static final int WALLET_REQUEST_CODE = 64001;

    /**
     * Also non-final and replaceable at runtime, like the encryption fields.
     */
    public static String AF_DEV = "YOUR_APPSFLYER_DEV_KEY";

    public static final int TIKTOK_SHARE_REQUEST_CODE = 85001;

    public static final int SNAPCHAT_SHARE_IMAGE_REQUEST_CODE = 84001;
}
