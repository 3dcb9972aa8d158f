package com.tiktok.open.sdk.share;

import com.tiktok.open.sdk.share.model.MediaContent;

/**
 * Stand-in for the TikTok OpenSDK's ShareRequest: what to share and where TikTok answers (the
 * caller's package and result Activity).
 */
public class ShareRequest {
    final String clientKey;
    final MediaContent mediaContent;
    final Format format;
    final String packageName;
    final String resultActivityFullPath;

    public ShareRequest(String clientKey, MediaContent mediaContent, Format format, String packageName,
                        String resultActivityFullPath) {
        this.clientKey = clientKey;
        this.mediaContent = mediaContent;
        this.format = format;
        this.packageName = packageName;
        this.resultActivityFullPath = resultActivityFullPath;
    }
}
