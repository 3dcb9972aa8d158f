/*
 * Parses an unencrypted reply body into a ZdzqResponse, copying status, payload and message from
 * the keyState, keyResponseData and keyMsg fields, and throws ApiException when the status is
 * nonzero.
 */
package com.mivira.sdk.core.http;

import android.text.TextUtils;

import com.mivira.sdk.framework.xutils.http.app.ResponseParser;
import com.mivira.sdk.framework.xutils.http.request.UriRequest;

import java.lang.reflect.Type;
import java.net.URL;

import org.json.JSONObject;

//自定义解析
public class ZdzqPlainResponseParser implements ResponseParser {

    String host;

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

        URL url = new URL(request.getRequestUri());
        this.host = url.getHost();

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        ZdzqBaseResponse zdzqResult = new ZdzqResponse();

        JSONObject jsonData = new JSONObject(result);

        if (jsonData.has(ParamKeys.keyState)) {
            zdzqResult.state = jsonData.getInt(ParamKeys.keyState);
        }

        if (jsonData.has(ParamKeys.keyResponseData)) {
            String dataStr = jsonData.getString(ParamKeys.keyResponseData);

            // An empty string, the text [] or a quoted empty string leaves data at its empty
            // default. Android's getString turns a nested array into its JSON text, which is how
            // an empty array arrives here as [].
            if (!TextUtils.isEmpty(dataStr) && !dataStr.equals("[]") && !dataStr.equals("\"\"")) {
                zdzqResult.data = dataStr;
            }
        }

        if (jsonData.has(ParamKeys.keyMsg)) {
            zdzqResult.msg = jsonData.getString(ParamKeys.keyMsg);
        }

        // Any nonzero status, for example 1, is thrown as ApiException carrying the filled
        // response instead of being returned.
        if (zdzqResult.state != 0) {
            throw new ApiException(zdzqResult);
        }

        return zdzqResult;
    }

}
