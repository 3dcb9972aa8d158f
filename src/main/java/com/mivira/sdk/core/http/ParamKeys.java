/*
 * Holds the string keys used to read and write request and response JSON fields. Each constant is
 * an implicitly public static final compile-time constant, so the literal is inlined into callers
 * at build time, and a changed value only takes effect once those callers are rebuilt. In this
 * package, the response parsers read keyState, keyResponseData and keyMsg from decrypted bodies
 * and keyCode, keyData and keyMessage from plain ones. The request helper reads keySuccessFlag and
 * keyErrorTip from the data payload. org.json matches keys exactly and case-sensitively.
 */
package com.mivira.sdk.core.http;

/**
 * 请求/响应参数 key 常量
 */
public interface ParamKeys {

    /**
     * keyServerId and keyServerIdSnake hold different literals, so a field sent under one is not
     * found under the other. The same holds for the roleName, roleId, roleLevel and serverName
     * camelCase and snake_case pairs.
     */
    String keyServerId = "serverId";
    /**
     * Read as the integer status by ZdzqPlainResponseParser, and by ZdzqResponseParser for
     * decrypted bodies. Any value other than 0 makes the parser throw ApiException; a missing key
     * leaves the default 0.
     */
    String keyState = "ptgpb";
    String keyParam3 = "nfwgqhd_r";
    String keyParam4 = "va_vnqo";
    String keyParam5 = "vbkpv_psmk";
    String keyParam6 = "bpeeqi_s";
    String keyParam7 = "jry";
    String keyParam8 = "tkugn_jsg";
    String keyParam9 = "soar";
    String keyRoleGuidanceCompleted = "roleGuidanceCompleted";
    String keyMac = "mac";
    String keyParam12 = "ixd_cgfm";
    String keyParam13 = "blljo_pecc";
    String keyParam14 = "yl_f";
    String keyParam15 = "afzy";
    String keyAmount = "amount";
    /**
     * Status key for bodies of ZdzqNotDecryptMarker types. keyCodeAlt holds the same literal, so
     * the two read the same field and changing only one splits them.
     */
    String keyCode = "code";
    String keyParam18 = "gfojv";
    String keyModel = "model";
    String keyTiktokRedirect = "tiktokredirect";
    String keyParam21 = "jdp_pfk";
    String keyOs = "os";
    String keyParam23 = "ghxoyz";
    String keyParam24 = "eg_d_ul";
    String keyParam25 = "qw__ydea";
    String keyFmGoodsType = "fmGoodsType";
    String keyFmOrderId = "fmOrderId";
    String keyParam28 = "yxggfo_p";
    String keyPdid = "pdid";
    String keySignature = "gp_signature";
    String keyParam31 = "xsd";
    String keyProductName = "product_name";
    String keyServerIdSnake = "server_id";
    String keyMptguideNurl = "mptguide_nurl";
    String keyUpwd = "upwd";
    String keyParam36 = "ex_mlw";
    String keyParam37 = "rxzxlt";
    String keyParam38 = "v_i_xmxc";
    String keyRoleLevel = "roleLevel";
    String keyDuid = "duid";
    String keyParam41 = "kjrqwb";
    String keyParam42 = "ngts_f";
    String keyGname = "gname";
    String keyParam44 = "ro_na";
    /**
     * Data key for marked bodies in ZdzqResponseParser. Its value is kept as a string unless it is
     * empty, [], a quoted empty string or null.
     */
    String keyData = "data";
    String keyParam46 = "x__x_b";
    String keySdkVer = "sdkver";
    String keyParam48 = "zywzml";
    String keyParam49 = "ir___aep";
    String keyParam50 = "jf_uyyjv";
    String keyParam51 = "h_saiqr";
    String keyParam52 = "twtd_k_a";
    String keyParam53 = "t_s";
    String keyParam54 = "isxu__iyra";
    String keyParam55 = "r_ug";
    String keyYydb = "yydb";
    String keyAtypeId = "atypeid";
    String keyParam58 = "dak__xq";
    String keyAvatar = "avatar";
    String keyParam60 = "jgkd_ew";
    String keyImei = "imei";
    String keyVip = "vip";
    String keyAdid = "adid";
    /**
     * keyOrderIdAlt holds this same literal, so both constants name one field.
     */
    String keyOrderId = "order_id";
    String keyYydbType = "yydb_type";
    String keyStoreId = "store_id";
    String keyProductId = "product_id";
    String keySem = "sem";
    String keyParam69 = "gqez";
    String keyRoleNameSnake = "role_name";
    String keyParam71 = "ezgoft";
    String keyParam72 = "kobey";
    String keyParam73 = "izkf_op";
    String keyParam74 = "yof_dx";
    String keyRoleExitGame = "roleExitGame";
    String keyParam76 = "j_l";
    String keyParam77 = "ysmaxv";
    String keyParam78 = "gonkedhju";
    String keyParam79 = "i_a";
    String keyParam80 = "vbk_fopgu";
    String keyParam81 = "frz";
    String keyParam82 = "zv__icsy_h";
    String keyEvent = "event";
    String keyServerName = "serverName";
    String keyParam85 = "ahywjvh";
    String keyParam86 = "oza";
    String keyParam87 = "afxs_sh_dt";
    String keyParam88 = "y_hk";
    String keyParam89 = "ksuw";
    String keyAtype = "atype";
    String keyParam91 = "jjemlghu";
    String keyParam92 = "pdrisv_l";
    String keyParam93 = "e_f__cge_j";
    String keyParam94 = "yyu";
    String keyCurrency = "currency";
    String keyLastRoleName = "lastRoleName";
    String keyTiktokKey = "tiktokkey";
    String keyParam98 = "mjz";
    String keyUname = "uname";
    String keyParam100 = "pway";
    String keySdkActive = "sdkActive";
    String keyParam102 = "d_rdo";
    String keyParam103 = "l_q";
    String keyParam104 = "aaf__s";
    String keyBrand = "brand";
    String keyOpenYydb = "openyydb";
    /**
     * Read from the data payload by ZdzqRequestUtils when the success flag is not 1. An absent or
     * empty value falls back to the network_anomaly resource string.
     */
    String keyErrorTip = "km_xr";
    String keySdkLogin = "sdkLogin";
    String keyParam109 = "phi";
    String keyParam110 = "lhuw";
    String keyParam111 = "ici";
    String keyParam112 = "yyzd_xod";
    String keyParam113 = "quxz_e";
    String keyRoleId = "roleId";
    String keyParam115 = "ajq_kzgyza";
    String keyParam116 = "pdfm";
    String keyFmOrderName = "fmOrderName";
    String keyParam118 = "w_j_viaebg";
    String keyAdType = "ad_type";
    String keyRoleCreate = "roleCreate";
    /**
     * Message key for marked bodies; when present it replaces the default msg of fail.
     */
    String keyMessage = "message";
    String keyCpOrderId = "cp_order_id";
    String keyParam123 = "mr_yoywwo";
    String keyParam124 = "ich";
    String keyParam125 = "a_ga_b_l";
    String keyParam126 = "tsfclzu";
    String keyParam127 = "cqdx";
    String keyParam128 = "bvxuid";
    String keyParam129 = "iutmtg___e";
    /**
     * Same literal as keyCode, so the two constants read the same field.
     */
    String keyCodeAlt = "code";
    String keyParam131 = "zb__ayb";
    String keyUid = "uid";
    String keyParam133 = "yoxur_l";
    String keyFmRoleName = "fmRoleName";
    String keyParam135 = "yer_dgiuag";
    String keyExtra = "extra";
    String keyTime = "time";
    String keySysLang = "syslang";
    String keyParam139 = "taa_rbztpi";
    String keyIdfv = "idfv";
    String keyLogin = "login";
    String keyBdata = "bdata";
    String keyParam143 = "lzaafbm";
    /**
     * Same literal as keyOrderId.
     */
    String keyOrderIdAlt = "order_id";
    String keyParam145 = "xjp_tpjpx";
    String keyFmServerId = "fmServerId";
    String keyParam147 = "wrth_et";
    String keyFmExt = "fmExt";
    String keySs = "ss";
    String keyParam150 = "u_fy_kny";
    String keyParam151 = "u_geb";
    String keyParam152 = "lmi";
    String keyClientId = "clientid";
    String keyFmRoleLevel = "fmRoleLevel";
    String keyFmGoodsId = "fmGoodsId";
    String keyVersion = "version";
    String keyParam157 = "bp_dfxn";
    /**
     * ZdzqRequestUtils takes the success path only when this field equals 1 in the data payload.
     * optInt returns 0 for a missing key, so an absent flag counts as failure, while a numeric
     * string such as "1" is converted and accepted.
     */
    String keySuccessFlag = "u__fadw";
    String keySubmitType = "submitType";
    String keyRoleLoadResCompleted = "roleLoadResCompleted";
    String keyPkgLang = "pkglang";
    String keyAuto = "auto";
    String keyUpTime = "upTime";
    String keyFmServerName = "fmServerName";
    String keyParam165 = "uyc";
    String keyServerNameSnake = "server_name";
    String keyParam167 = "xbfkjzxlz";
    String keyAppId = "app_id";
    String keyRoleName = "roleName";
    String keyBind = "bind";
    String keyParam171 = "lm_elca";
    String keyParam172 = "ndyae_ad";
    String keyPayNotifyUrl = "payNotifyUrl";
    String keyVipLevel = "vip_level";
    String keyParam175 = "lg_tiktok";
    String keyParam176 = "hdzu__pm";
    String keyToken = "token";
    String keyParam178 = "jjni_h_nq";
    String keyParam179 = "fvxpmfh";
    String keyParam180 = "tr_mc";
    String keyParam181 = "ti_on_huha";
    String keyFmRoleId = "fmRoleId";
    String keyParam183 = "pqq";
    String keyParam184 = "drltv";
    String keyProductType = "product_type";
    String keyParam186 = "lrv";
    String keyParam187 = "ht_intgc";
    String keyParam188 = "bhnitjith";
    String keyParam189 = "qudb";
    String keyParam190 = "qpadbcqp";
    String keyRoleEnter = "roleEnter";
    String keyParam192 = "srbjhxm";
    String keyParam193 = "lsqpmuwgx";
    String keyDeeplink = "deeplink";
    String keyParam195 = "acx";
    String keyParam196 = "yvmeffrqr";
    String keyNname = "nname";
    String keyParam198 = "aee";
    String keyRoleIdSnake = "role_id";
    String keyParam200 = "faybyo";
    String keyBtype = "btype";
    String keyParam202 = "lrxouz";
    /**
     * Same literal as keyParam188, so both constants name one field.
     */
    String keyParam203 = "bhnitjith";
    String keyCombatPower = "combat_power";
    String keyPayVerify = "pay_verify";
    String keyParam206 = "kwz_";
    String keyParam207 = "vsnz_hq_f";
    String keyParam208 = "plr_qjtvtu";
    String keyParam209 = "ia__qpmfb";
    String keyFmMoney = "fmMoney";
    String keyParam211 = "ij_d";
    String keySign = "sign";
    String keyParam213 = "aaxb";
    String keyIdfa = "idfa";
    String keyParam215 = "zujxxzewp";
    String keyExt = "ext";
    String keyParam217 = "xwbllqj_w";
    /**
     * Data key for decrypted bodies and for the plain parser. It holds the payload string that
     * ZdzqRequestUtils later parses as a JSON object.
     */
    String keyResponseData = "w_bpn__e";
    String keyParam219 = "g_l___kiw";
    String keyParam220 = "su_lnap";
    String keyPartyName = "partyName";
    String keySysVer = "sysver";
    String keySdkReg = "sdkReg";
    String keyPayProductId = "payProductId";
    String keyRoleUpgrade = "roleUpgrade";
    String keyParam226 = "wj__t";
    String keyParam227 = "b_pe";
    String keyParam228 = "hrypx_cz";
    String keySdkPay = "sdkPay";
    String keyRoleLevelSnake = "role_level";
    String keyParam231 = "tmahri";
    String keyParam232 = "rupy";
    String keyCreateTime = "createTime";
    String keyParam234 = "mfexk";
    String keyRoleUpdate = "roleUpdate";
    String keyParam236 = "jm_niaao";
    String keyParam237 = "ap_gy";
    String keyParam238 = "wbz_ww";
    String keyBalance = "balance";
    /**
     * Message key for decrypted and plain-parser bodies. When present it replaces the default msg
     * of fail in the response that a nonzero status hands to ApiException.
     */
    String keyMsg = "d_ki";
    String keyResolution = "resolution";
    String keyPolltime = "polltime";
    String keyParam243 = "xuqmil_";
}
