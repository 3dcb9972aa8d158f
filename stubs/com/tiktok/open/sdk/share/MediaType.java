package com.tiktok.open.sdk.share;

/**
 * Stand-in for the TikTok OpenSDK's MediaType: the kind of media shared.
 */
public enum MediaType {
    IMAGE, VIDEO
}
