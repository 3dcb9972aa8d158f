package com.appsflyer.deeplink;

/**
 * Stand-in for AppsFlyer's DeepLinkResult: whether a deep link was found, and why not on error.
 * The stand-in models no clicked link, so the result never holds a DeepLink.
 */
public final class DeepLinkResult {
    private final Status status;
    private final Error error;

    public DeepLinkResult(Status status, Error error) {
        this.status = status;
        this.error = error;
    }

    public Status getStatus() {
        return status;
    }

    public DeepLink getDeepLink() {
        // This is always null here, while AppsFlyer returns the found link when the status is
        // FOUND.
        return null;
    }

    public Error getError() {
        return error;
    }

    /** Outcomes of a deep link lookup. */
    public enum Status {
        FOUND, NOT_FOUND, ERROR
    }

    /** Reasons of an ERROR. */
    public enum Error {
        DEVELOPER_ERROR
    }
}
