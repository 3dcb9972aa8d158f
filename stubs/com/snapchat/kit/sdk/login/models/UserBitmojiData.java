package com.snapchat.kit.sdk.login.models;

/**
 * Stand-in for Snap Kit's UserBitmojiData: the user's Bitmoji avatar URL.
 */
public final class UserBitmojiData {
    private final String avatar;

    public UserBitmojiData(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
