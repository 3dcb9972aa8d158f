/*
 * Reads the required SDK parameters from the assets file zdzq/zdzq_sdk.ini and throws a
 * RuntimeException when the file, game_id or partner_id is missing. The package id comes from a
 * channel entry under META-INF/channel_ in the installed APK when one exists, then from pkg_id,
 * and finally defaults to "android". toString serialises the ids and the SDK version as JSON.
 */
package com.mivira.sdk.core.main.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.framework.common.SDKUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk参数配置
 *
 */
public class SDKConfig {
    private static final String CONFIG_FILE_NAME = "zdzq" + File.separator + "zdzq_sdk.ini";

    private final Context ctx;

    private String gameId;

    private String partnerId;

    private String pkgId;
    //是否横屏游戏
    private boolean isLand;
    //客服QQ
    private String kfQQ;
    private Properties properties;

    private SDKConfig(Context ctx) {
        properties = SDKUtils.readAssetsConfig(ctx, CONFIG_FILE_NAME);
        this.ctx = ctx;
        if (properties == null) {
            // This is thrown before any field is read, so a missing file stops construction here
            // rather than leaving null ids.
            throw new RuntimeException("xjss sdk exception. xjss/xjss_sdk.ini config file read fail");
        }
        gameId = properties.getProperty("game_id");
        partnerId = properties.getProperty("partner_id");
        // A non-empty APK channel wins over pkg_id. For example, an entry META-INF/channel_abc
        // gives pkgId abc.
        if (TextUtils.isEmpty(getChannelMsg(ctx))) {
            pkgId = properties.getProperty("pkg_id");
        } else {
            pkgId = getChannelMsg(ctx);
        }
        if (TextUtils.isEmpty(pkgId)) {
            pkgId = "android";
        }

        String tmp = null;
        if (properties.containsKey("is_land")) {
            tmp = properties.getProperty("is_land");
        }

        // A missing or empty is_land means true. Otherwise only the exact value "1" gives true, so
        // "0", "true" or " 1" all give false.
        if (TextUtils.isEmpty(tmp)) {
            isLand = true;
        } else {
            if (tmp.equals("1")) {
                isLand = true;
            } else {
                isLand = false;
            }
        }

        if (properties.containsKey("kf_qq")) {
            kfQQ = properties.getProperty("kf_qq");
        }

        // game_id is checked before partner_id, so when both are missing the message names
        // game_id.
        if (TextUtils.isEmpty(gameId)) {
            throw new RuntimeException("xjss sdk exception. xjss_sdk.ini config error, game_id read exception, please check xjss/xjss_sdk.ini.");
        }
        if (TextUtils.isEmpty(partnerId)) {
            throw new RuntimeException("xjss sdk exception. xjss_sdk.ini config error, partner_id read exception, please check xjss/xjss_sdk.ini.");
        }

    }

    public static SDKConfig init(Context ctx) {
        return new SDKConfig(ctx);
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The JSON keys differ from the field names: gameId is written as app_id and partnerId
            // as store_id.
            jsonObject.put("app_id", gameId);
            jsonObject.put("store_id", partnerId);
            jsonObject.put("pkg_id", pkgId);
            jsonObject.put("sdk_version", ZdzqConstants.SDK_VERSION);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error this returns the literal string "null", not a null reference.
            return "null";
        }
    }

    /**
     * 获取渠道号
     */
    public static String getChannelMsg(Context act) {
        // 从apk包中获取
        ApplicationInfo appinfo = act.getApplicationInfo();
        // sourceDir is the path of the installed base APK, which is opened here as a zip.
        String sourceDir = appinfo.sourceDir;
        // 注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/channel_";
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Only the first matching entry is used. Removing the prefix turns
                // META-INF/channel_abc into abc.
                if (entryName.startsWith(key)) {
                    ret = entryName.replace(key, "");
                    break;
                }
            }
        } catch (IOException e) {
            // Any read failure leaves ret empty, and the constructor treats an empty result as no
            // channel.
            e.printStackTrace();
        } finally {
            // Closed in finally so the APK file handle is released on both the success and the
            // failure path.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Always returns a non-null string, which is "" when no channel was found.
        return ret != null && ret.length() > 0 ? ret : "";
    }

    public String getGameId() {
        return gameId;
    }

    public String getKfQQ() {
        return kfQQ;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPkgId() {
        return pkgId;
    }

    public boolean isLand() {
        return isLand;

    }
}
