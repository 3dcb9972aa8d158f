package com.snapchat.kit.sdk.login.models;

/**
 * Stand-in for Snap Kit's MeData: the logged-in user's fields; those the query did not name are
 * null.
 */
public final class MeData {
    private final String displayName;
    private final String externalId;
    private final UserBitmojiData bitmojiData;

    public MeData(String displayName, String externalId, UserBitmojiData bitmojiData) {
        this.displayName = displayName;
        this.externalId = externalId;
        this.bitmojiData = bitmojiData;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExternalId() {
        return externalId;
    }

    public UserBitmojiData getBitmojiData() {
        return bitmojiData;
    }
}
