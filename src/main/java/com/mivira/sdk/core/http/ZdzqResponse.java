/*
 * Default result type. It lacks the marker, so ZdzqResponseParser decrypts its body before reading
 * it.
 */
package com.mivira.sdk.core.http;

import com.mivira.sdk.framework.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ZdzqResponseParser.class)
public class ZdzqResponse extends ZdzqBaseResponse {
}
