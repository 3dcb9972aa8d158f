package com.mivira.sdk.core.http;

/**
 * 标记响应体是否是未加密的原始json
 */
public interface ZdzqNotDecryptMarker {
}
