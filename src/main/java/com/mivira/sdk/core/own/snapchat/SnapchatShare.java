/*
 * Builds an ACTION_SEND intent that hands an image or a video to the Snapchat app's Creative Kit
 * preview. createShareIntent checks the JSON input and the app's Snap client ID from manifest
 * meta-data, then picks the MIME type from the share type. createMediaIntent adds the caption, the
 * stream URI and a read grant on top of createBaseIntent, which sets the target package, client
 * ID, preview URI and type, launch flags and a result PendingIntent. Validation failures are
 * thrown as JSONException, and starting the intent is left to the caller.
 */
package com.mivira.sdk.core.own.snapchat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理Snapchat分享
 */
public class SnapchatShare {
    // 日志标签
    private static final String LOG_TAG = "SnapShare";

    // 常用Uri
    private static final String CAMERA_URI = "snapchat://creativekit/camera";
    private static final String PREVIEW_URI = "snapchat://creativekit/preview";

    // 请求码
    private static final int REQUEST_CODE = 100;

    // 常用键名
    private static final String KEY_FILE_URI = "fileUri";
    private static final String KEY_CAPTION = "caption";
    private static final String KEY_CAPTION_TEXT = "captionText";
    private static final String KEY_RESULT_INTENT = "RESULT_INTENT";
    /**
     * Manifest meta-data key read by getClientId; its value is sent in the CLIENT_ID extra.
     */
    private static final String CLIENT_ID_META_KEY = "com.snapchat.kit.sdk.clientId";

    // 常用MimeType
    public static final String MIME_ANY = "*/*";
    public static final String MIME_IMAGE_ANY = "image/*";
    public static final String MIME_VIDEO_ANY = "video/*";

    // 分享类型：图片
    public static final int SHARE_TYPE_IMAGE = 1;
    // 分享类型：视频
    public static final int SHARE_TYPE_VIDEO = 2;
    // 分享类型：保留
    public static final int SHARE_TYPE_RESERVED = 3;
    // 分享类型：额外的
    public static final int SHARE_TYPE_EXTRA = 4;

    /**
     * 私有构造函数
     */
    private SnapchatShare() {
        // Prevent instantiation.
    }

    /**
     * 创建分享意图
     *
     * @param context  上下文
     * @param type     分享类型（SHARE_TYPE_IMAGE 或 SHARE_TYPE_VIDEO）
     * @param jsonData 包含分享信息的JSON数据
     * @return 分享意图
     * @throws JSONException 解析JSON时发生错误
     */
    public static Intent createShareIntent(final Context context, final int type, final JSONObject jsonData) throws JSONException {
        // 检查jsonData是否为空
        if (jsonData == null) {
            throw new JSONException("shareData is null");
        }

        // 获取clientId
        final String clientId = getClientId(context);
        if (TextUtils.isEmpty(clientId)) {
            // A missing client ID fails the share before the share type or file URI is looked at.
            throw new JSONException("clientId is empty");
        }

        // 获取caption
        final String caption = jsonData.optString(KEY_CAPTION, null);
        Intent intent;
        // Only SHARE_TYPE_IMAGE and SHARE_TYPE_VIDEO are handled; SHARE_TYPE_RESERVED,
        // SHARE_TYPE_EXTRA and any other value end in the unknown share type exception.
        switch (type) {
            case SHARE_TYPE_IMAGE: {
                Log.e(LOG_TAG, "Share image");
                // 获取图片文件路径
                final String filePath = jsonData.optString(KEY_FILE_URI);
                // optString without a fallback returns an empty string for a missing key, so an
                // absent fileUri is caught by this emptiness check.
                if (TextUtils.isEmpty(filePath)) {
                    throw new JSONException("fileUri is empty");
                }

                // 创建分享图片的意图
                intent = createMediaIntent(
                        context,
                        clientId,
                        MIME_IMAGE_ANY,
                        Uri.parse(filePath),
                        caption);
                break;
            }
            // The same steps as the image case, differing only in the MIME type.
            case SHARE_TYPE_VIDEO: {
                Log.e(LOG_TAG, "Share video");
                // 获取视频文件路径
                final String filePath = jsonData.optString(KEY_FILE_URI);
                if (TextUtils.isEmpty(filePath)) {
                    throw new JSONException("fileUri is empty");
                }

                // 创建分享视频的意图
                intent = createMediaIntent(
                        context,
                        clientId,
                        MIME_VIDEO_ANY,
                        Uri.parse(filePath),
                        caption);
                break;
            }
            default:
                throw new JSONException("unknown share type: " + type);
        }
        return intent;
    }

    /**
     * 创建分享媒体的意图
     *
     * @param context    上下文
     * @param clientId   客户端ID
     * @param mimeType   MIME类型
     * @param uri        媒体文件的URI
     * @param caption    标题
     * @return 分享媒体的意图
     */
    private static Intent createMediaIntent(
            final Context context, final String clientId, final String mimeType,
            final Uri uri, final String caption) {
        // 创建基础意图
        final Intent intent = createBaseIntent(context, clientId, PREVIEW_URI, mimeType);

        // 如果有标题，将其添加到意图中
        if (!TextUtils.isEmpty(caption)) {
            // The caption read from the input's caption key is sent as captionText; a null or
            // empty caption adds no extra.
            intent.putExtra(KEY_CAPTION_TEXT, caption);
        }

        // 将文件URI添加到意图中
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // 添加标志，允许读取文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The intent now carries the flags from createBaseIntent plus the read grant added with
        // addFlags; setFlags replaces all flags, so running it after addFlags would drop the
        // grant.
        return intent;
    }

    /**
     * 创建基础意图
     *
     * @param context     上下文
     * @param clientId    客户端ID
     * @param uri         URI
     * @param mediaMime   媒体文件的MIME类型
     * @return 基础意图
     */
    private static Intent createBaseIntent(
            final Context context, final String clientId, final String uri,
            final String mediaMime) {
        // 创建分享意图
        final Intent intent = new Intent(Intent.ACTION_SEND);

        // 设置Snapchat包名，使分享意图只对Snapchat应用有效
        intent.setPackage("com.snapchat.android");

        // 将CLIENT_ID添加到意图中，这是用于标识你的应用程序的键
        intent.putExtra("CLIENT_ID", clientId);

        // 设置数据和MIME类型
        // setDataAndType方法用于设置启动意图所需的数据，它需要两个参数：数据和MIME类型
        // 数据是启动意图时传递给它的信息，它可以是任何类型的数据
        // MIME类型是数据的类型，它通常用于标识数据的格式
        intent.setDataAndType(Uri.parse(uri), mediaMime);

        // 设置标志
        // FLAG_ACTIVITY_NEW_TASK表示该意图应该在新的任务中启动
        // FLAG_ACTIVITY_CLEAR_TOP表示清除目标Activity之上的Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 设置结果意图
        intent.putExtra(KEY_RESULT_INTENT, PendingIntent.getActivity(
                context, REQUEST_CODE, new Intent(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT));

        // The result extra is a PendingIntent around an empty Intent with request code 100, marked
        // FLAG_IMMUTABLE on API 31 (S) and above and FLAG_ONE_SHOT below that.
        return intent;
    }

    /**
     * Returns the client ID from the app's manifest meta-data, or null when there is no meta-data,
     * no entry, or the lookup throws, in which case the failure is logged.
     */
    private static String getClientId(final Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                return bundle.getString(CLIENT_ID_META_KEY, null);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "read snap clientId from manifest failed", e);
        }
        return null;
    }
}
