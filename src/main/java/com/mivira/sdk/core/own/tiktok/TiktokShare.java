/*
 * Shares one or more images or videos through the TikTok Open SDK's ShareApi and reports the
 * outcome to a ZdzqCallback. share checks the JSON input and the client key, collects the media
 * paths, grants read access to them for TIKTOK_PACKAGE and MUSICALLY_PACKAGE, stores the callback
 * in a static field and launches the share. handleShareResponse, given the returning intent, takes
 * and clears that callback and maps the SDK result to success or a failure code. Only one share
 * can be pending, because a new share replaces the stored callback.
 */
package com.mivira.sdk.core.own.tiktok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tiktok.open.sdk.share.Format;
import com.tiktok.open.sdk.share.MediaType;
import com.tiktok.open.sdk.share.ShareApi;
import com.tiktok.open.sdk.share.ShareRequest;
import com.tiktok.open.sdk.share.ShareResponse;
import com.tiktok.open.sdk.share.model.MediaContent;
import com.mivira.sdk.core.api.callback.ZdzqCallback;
import com.mivira.sdk.framework.common.ResUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理 TikTok Share SDK 分享
 */
public class TiktokShare {
    private static final String TIKTOK_PACKAGE = "com.ss.android.ugc.trill";
    private static final String MUSICALLY_PACKAGE = "com.zhiliaoapp.musically";

    // 分享类型：图片
    public static final int SHARE_TYPE_IMAGE = 1;
    // 分享类型：视频
    public static final int SHARE_TYPE_VIDEO = 2;


    // JSON 字段：文件路径（单文件）
    private static final String KEY_FILE_URI = "fileUri";
    // JSON 字段：文件路径（多文件）
    private static final String KEY_FILE_URIS = "fileUris";
    // JSON 字段：分享格式
    private static final String KEY_SHARE_FORMAT = "shareFormat";
    // JSON 字段：是否启用绿幕格式（可选）
    private static final String KEY_GREEN_SCREEN = "greenScreenEnabled";
    // JSON 字段：目标包名
    private static final String KEY_PACKAGE_NAME = "packageName";
    // JSON 字段：结果 Activity 全路径
    private static final String KEY_RESULT_ACTIVITY = "resultActivityFullPath";


    // 待回调的分享任务（仅保留一个）
    private static ZdzqCallback pendingCallback;

    private TiktokShare() {
        // Prevent instantiation.
    }

    /**
     * 分享
     *
     * @param activity 当前 Activity
     * @param type     分享类型（SHARE_TYPE_IMAGE 或 SHARE_TYPE_VIDEO）
     * @param jsonData 包含分享信息的 JSON 数据
     * @throws JSONException  解析 JSON 时发生错误
     */
    public static void share(final Activity activity, final int type, final JSONObject jsonData,final ZdzqCallback callback) throws JSONException {
        if (jsonData == null) {
            throw new JSONException("shareData is null");
        }

        // Read from the same resource name that TiktokLogin.init uses for its client key.
        String clientKey = ResUtil.getString("tiktok_client_key",activity);
        if (TextUtils.isEmpty(clientKey)) {
            throw new JSONException("tiktok_client_key is empty");
        }

        // 媒体文件路径：支持单文件 fileUri 或多文件 fileUris
        ArrayList<String> mediaPaths = parseMediaPaths(jsonData);
        // Example: {"fileUris": ["", ""]} with no fileUri gives no paths, since empty entries are
        // skipped, and the share fails here.
        if (mediaPaths.isEmpty()) {
            throw new JSONException("mediaPaths is empty");
        }

        MediaType mediaType;

        // The type is checked after the media list, so a bad type with no media reports the empty
        // media error first.
        switch (type) {
            case SHARE_TYPE_IMAGE: {
                mediaType = MediaType.IMAGE;
                break;
            }
            case SHARE_TYPE_VIDEO: {
                mediaType = MediaType.VIDEO;
                break;
            }
            default:
                throw new JSONException("unknown shareType: " + type);
        }

        // 授予 TikTok/Musically 读取权限
        grantMediaPermissions(activity.getApplicationContext(), mediaPaths);

        // The request carries this app's package and the class name of TiktokShareResultActivity.
        String packageName = activity.getPackageName();

        String resultActivityFullPath = TiktokShareResultActivity.class.getName();
        if (TextUtils.isEmpty(resultActivityFullPath)) {
            throw new JSONException("resultActivityFullPath is empty");
        }

        ShareApi shareApi = new ShareApi(activity);
        MediaContent mediaContent = new MediaContent(mediaType, mediaPaths);
        // A missing greenScreenEnabled key gives the default format.
        Format format = jsonData.optBoolean(KEY_GREEN_SCREEN, false) ? Format.GREEN_SCREEN : Format.DEFAULT;

        ShareRequest shareRequest = new ShareRequest(
                clientKey,
                mediaContent,
                format,
                packageName,
                resultActivityFullPath
        );

        // 记录回调：等待 handleShareResponse 回填
        pendingCallback = callback;

        // 唤起 TikTok 分享
        boolean launched = shareApi.share(shareRequest);
        // Storing the callback replaced any earlier pending one; when the launch returns false it
        // is cleared again and failed at once with 102, so handleShareResponse finds nothing to
        // answer.
        if (!launched) {
            pendingCallback = null;
            callback.onFail(102, "tiktok share launch failed");
        }
    }



    /**
     * TikTok 分享回调入口
     */
    public static void handleShareResponse(final Activity activity, final Intent intent) {
        ShareApi shareApi = new ShareApi(activity);
        ShareResponse response = shareApi.getShareResponseFromIntent(intent);
        if (response == null) {
            // 非 TikTok 分享回来的 intent
            return;
        }

        ZdzqCallback callback = pendingCallback;
        // Cleared before use, so each share is answered once and a repeated result intent finds no
        // callback.
        pendingCallback = null;
        if (callback == null) {
            return;
        }

        int errorCode = response.getErrorCode(); // 0=成功，-2=取消，其他失败
        Integer subErrorCode = response.getSubErrorCode();
        String errorMsg = response.getErrorMsg();

        if (errorCode == 0) {
            callback.onSuccess("");
            return;
        }

        // Example: errorCode -2 with null subErrorCode and errorMsg gives onFail(103, "tiktok
        // share failed, errorCode=-2, subErrorCode=0, errorMsg="); any other nonzero code gives
        // 102.
        callback.onFail(errorCode == -2 ? 103 : 102, "tiktok share failed, errorCode=" + errorCode
                + ", subErrorCode=" + (subErrorCode == null ? 0 : subErrorCode)
                + ", errorMsg=" + (errorMsg == null ? "" : errorMsg));
    }

    /**
     * fileUris is used when it yields at least one non-empty entry; otherwise the single fileUri
     * is tried, and an empty result means neither gave a path.
     */
    private static ArrayList<String> parseMediaPaths(final JSONObject jsonData) throws JSONException {
        ArrayList<String> result = new ArrayList<>();

        // fileUris: ["path1", "path2", ...]
        JSONArray uris = jsonData.optJSONArray(KEY_FILE_URIS);
        if (uris != null && uris.length() > 0) {
            for (int i = 0; i < uris.length(); i++) {
                String path = uris.optString(i);
                if (!TextUtils.isEmpty(path)) {
                    result.add(path);
                }
            }
        }

        // fileUri: "path"
        if (result.isEmpty()) {
            String path = jsonData.optString(KEY_FILE_URI);
            if (!TextUtils.isEmpty(path)) {
                result.add(path);
            }
        }

        return result;
    }

    /**
     * Each package's grant is tried on its own and its failure ignored, so one failed grant stops
     * neither the other grant nor the share.
     */
    private static void grantMediaPermissions(final Context context, final ArrayList<String> mediaPaths) {
        for (String path : mediaPaths) {
            if (TextUtils.isEmpty(path)) continue;
            Uri uri = Uri.parse(path);
            try {
                context.grantUriPermission(MUSICALLY_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Throwable ignore) {
                // 授权失败时忽略
            }
            try {
                context.grantUriPermission(TIKTOK_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Throwable ignore) {
                // 授权失败时忽略
            }
        }
    }
}
