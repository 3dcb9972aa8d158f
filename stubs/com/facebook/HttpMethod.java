package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod: the method of a Graph API request.
 */
public enum HttpMethod {
    /**
     * Only DELETE exists here, while the real enum also has GET and POST.
     */
    DELETE
}
