/*
 * x.send passes name() as the request method, so constants must match HTTP spellings.
 */
package com.mivira.sdk.framework.xutils.http;

/**
 * HTTP methods a request can be sent with.
 */
public enum HttpMethod {
    GET,
    POST
}
