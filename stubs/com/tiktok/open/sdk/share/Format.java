package com.tiktok.open.sdk.share;

/**
 * Stand-in for the TikTok OpenSDK's Format: how TikTok opens the shared media.
 */
public enum Format {
    DEFAULT, GREEN_SCREEN
}
