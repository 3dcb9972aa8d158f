package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookRequestError: marks a failed Graph API call.
 */
public final class FacebookRequestError {
    FacebookRequestError() {
    }
}
