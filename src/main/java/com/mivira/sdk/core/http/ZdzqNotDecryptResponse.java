/*
 * Carrying the marker makes ZdzqResponseParser read this type's body as plain JSON, without
 * decryption.
 */
package com.mivira.sdk.core.http;

import com.mivira.sdk.framework.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ZdzqResponseParser.class)
public class ZdzqNotDecryptResponse extends ZdzqBaseResponse implements ZdzqNotDecryptMarker {
}
