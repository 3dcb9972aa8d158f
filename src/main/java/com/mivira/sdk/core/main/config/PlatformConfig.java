/*
 * Loads platform parameters from the assets file zdzq/zdzq_platform.ini into an object built by
 * init. The four credential values pass through SDKEncrypt.decryptInfo. Every key starting with
 * ads_ is gathered into adParams, and the optional reyunKey is stored in a one-entry map. After
 * reading, missing splash, exit and class settings get defaults, so those four getters return
 * non-empty strings even when the file could not be read. All other getters may return null.
 */
package com.mivira.sdk.core.main.config;

import android.content.Context;
import android.text.TextUtils;

import com.mivira.sdk.framework.common.SDKUtils;
import com.mivira.sdk.framework.safe.SDKEncrypt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 平台参数配置类
 */
public class PlatformConfig {
    /**
     * File.separator builds the asset path. On Android it is "/".
     */
    private static final String CONFIG_FILE_NAME = "zdzq" + File.separator + "zdzq_platform.ini";
    //是否显示闪屏
    private String showSplash;
    //是否显示退出界面
    private String showExit;
    //平台类名
    private String platformClass;
    //接入类名
    private String appClass;
    private String pAppId;
    private String pAppKey;
    //支付相关
    private String pPayId;
    private String pPayKey;

    /**
     * pGameId and pGameName are read as plain text, unlike the four decrypted credentials.
     */
    public String getpGameId() {
        return pGameId;
    }

    public String getpGameName() {
        return pGameName;
    }

    private String pGameId;
    private String pGameName;

    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String ext8;
    private String ext9;
    private String ext10;
    //广告参数,带ads_前缀
    private String adsClass = null;
    /**
     * Each key keeps its ads_ prefix, so ads_foo=bar is stored as ads_foo -> bar. Entries with
     * empty values are left out.
     */
    private Map<String, String> adParams = new HashMap<>();

    //热云参数
    private String reyunClass = null;
    /**
     * Holds at most one entry, stored under the key reyunKey.
     */
    private Map<String, String> reyunKey = new HashMap<>();

    private PlatformConfig(Context ctx) {
        // A null result skips all reading and leaves only the defaults applied below.
        Properties properties = SDKUtils.readAssetsConfig(ctx, CONFIG_FILE_NAME);
        if (properties != null) {
            platformClass = properties.getProperty("platformClass");
            appClass = properties.getProperty("appClass");
            showSplash = properties.getProperty("showSplash");
            showExit = properties.getProperty("showExit");
            // The credentials are decrypted once here, and the getters return the decrypted text.
            pAppId = SDKEncrypt.decryptInfo(properties.getProperty("pAppId"));
            pAppKey = SDKEncrypt.decryptInfo(properties.getProperty("pAppKey"));
            pPayId = SDKEncrypt.decryptInfo(properties.getProperty("pPayId"));
            pPayKey = SDKEncrypt.decryptInfo(properties.getProperty("pPayKey"));
            pGameId = properties.getProperty("pGameId");
            pGameName = properties.getProperty("pGameName");

            ext1 = properties.getProperty("ext1");
            ext2 = properties.getProperty("ext2");
            ext3 = properties.getProperty("ext3");
            ext4 = properties.getProperty("ext4");
            ext5 = properties.getProperty("ext5");
            ext6 = properties.getProperty("ext6");
            ext7 = properties.getProperty("ext7");
            ext8 = properties.getProperty("ext8");
            ext9 = properties.getProperty("ext9");
            ext10 = properties.getProperty("ext10");

            try {
                // adsClass stays null when the key is absent.
                if (properties.containsKey("adsClass")) {
                    adsClass = properties.getProperty("adsClass");
                }
                // Every key is scanned rather than a fixed list, so any number of ads_ parameters
                // is picked up.
                Set<String> sets = properties.stringPropertyNames();
                String value;
                for (String key : sets) {
                    if (!TextUtils.isEmpty(key)
                            && key.startsWith("ads_")) {
                        value = properties.getProperty(key);
                        if (!TextUtils.isEmpty(value)) {
                            adParams.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (properties.containsKey("reyunClass")) {
                    reyunClass = properties.getProperty("reyunClass");
                }
                if (properties.containsKey("reyunKey")) {
                    reyunKey.put("reyunKey", properties.getProperty("reyunKey"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These defaults also apply when the file could not be read, since the fields are still
        // null at that point.
        if (TextUtils.isEmpty(showSplash)) {
            showSplash = "0";
        }
        if (TextUtils.isEmpty(showExit)) {
            showExit = "1";
        }
        // The literal "xxx" for platformClass and "XXX" for appClass count as empty. The
        // comparisons are case-sensitive, so "XXX" as platformClass is kept as is.
        if (TextUtils.isEmpty(platformClass) || "xxx".equals(platformClass)) {
            platformClass = "com.mivira.sdk.core.open.OpenSDK";
        }
        if (TextUtils.isEmpty(appClass) || "XXX".equals(appClass)) {
            appClass = "com.mivira.sdk.core.open.OpenAPP";
        }
    }

    /**
     * Each call reads and parses the file again, and nothing is cached here.
     */
    public static PlatformConfig init(Context ctx) {
        return new PlatformConfig(ctx);
    }

    /**
     * Returns the internal map itself, so changes a caller makes are seen by this object.
     */
    public Map<String, String> getAdParams() {
        return adParams;
    }

    public String getAdsClass() {
        return adsClass;
    }

    public String getAppClass() {
        return appClass;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt10() {
        return ext10;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public String getExt7() {
        return ext7;
    }

    public String getExt8() {
        return ext8;
    }

    public String getExt9() {
        return ext9;
    }

    public String getPlatformClass() {
        return platformClass;
    }

    public String getReyunClass() {
        return reyunClass;
    }

    public Map<String, String> getReyunKey() {
        return reyunKey;
    }

    public String getShowExit() {
        return showExit;
    }

    public String getShowSplash() {
        return showSplash;
    }

    public String getpAppId() {
        return pAppId;
    }

    public String getpAppKey() {
        return pAppKey;
    }

    public String getpPayId() {
        return pPayId;
    }

    public String getpPayKey() {
        return pPayKey;
    }
}
