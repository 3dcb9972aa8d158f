/*
 * Read by x.HttpManager on its request thread after get or post has set the method, so changes
 * made after the call can reach the request.
 */
package com.mivira.sdk.framework.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a request sends: an explicit URI (or none, then the subclass's @HttpRequest builds it),
 * method, headers and a raw body.
 */
public class RequestParams {

    private static final String CONTENT_TYPE = "Content-Type";

    private String uri;
    /**
     * GET until set; x.HttpManager overwrites it on every get or post.
     */
    private HttpMethod method = HttpMethod.GET;
    /**
     * Insertion order is the order headers are set on the connection; keys are case-sensitive, so
     * setAsJsonContent(false) removes only the exact Content-Type key.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * null means no body; a GET never sends one.
     */
    private String bodyContent;

    public RequestParams() {
    }

    /**
     * @param uri absolute URL; it wins over any @HttpRequest of the class
     */
    public RequestParams(String uri) {
        this.uri = uri;
    }

    /**
     * Drops the body.
     */
    public void clearParams() {
        // URI, method and headers are kept.
        bodyContent = null;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * Sets the JSON Content-Type header, or removes the Content-Type header for false.
     */
    public void setAsJsonContent(boolean asJsonContent) {
        if (asJsonContent) {
            headers.put(CONTENT_TYPE, "application/json;charset=UTF-8");
        } else {
            headers.remove(CONTENT_TYPE);
        }
    }

    /**
     * Sets or replaces a header.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Raw body, sent as UTF-8 with a POST.
     */
    public void setBodyContent(String content) {
        this.bodyContent = content;
    }

    public String getUri() {
        return uri;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        // The live map, not a copy; changes through it reach the request.
        return headers;
    }

    public String getBodyContent() {
        return bodyContent;
    }
}
