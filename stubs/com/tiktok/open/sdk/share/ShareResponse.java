package com.tiktok.open.sdk.share;

/**
 * Stand-in for the TikTok OpenSDK's ShareResponse: the result of a share (error code 0 = shared,
 * -2 = cancelled), with an optional sub code and message.
 */
public class ShareResponse {
    private final int errorCode;
    private final Integer subErrorCode;
    private final String errorMsg;

    ShareResponse(int errorCode, Integer subErrorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Null when TikTok sent none. */
    public Integer getSubErrorCode() {
        return subErrorCode;
    }

    /** Null when TikTok sent none. */
    public String getErrorMsg() {
        return errorMsg;
    }
}
