/*
 * Turns a reply body into an instance of the requested response class. Types without
 * ZdzqNotDecryptMarker have their body decrypted and are read under the keyState, keyResponseData
 * and keyMsg keys. Marked types are read as plain JSON under code, data and message. The parsed
 * body is logged, and a nonzero status is thrown as ApiException instead of returned.
 */
package com.mivira.sdk.core.http;

import android.text.TextUtils;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.framework.safe.SDKEncrypt;
import com.mivira.sdk.framework.xutils.http.app.ResponseParser;
import com.mivira.sdk.framework.xutils.http.request.UriRequest;

import java.lang.reflect.Type;
import java.net.URL;

import org.json.JSONObject;

//自定义解析
public class ZdzqResponseParser implements ResponseParser {

    String host;

    String codeKey = ParamKeys.keyCode;
    String dataKey = ParamKeys.keyData;
    String messageKey = ParamKeys.keyMessage;

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
        URL url = new URL(request.getRequestUri());
        this.host = url.getHost();
    }


    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        String json = result;
        if (!ZdzqNotDecryptMarker.class.isAssignableFrom(resultClass)) {
            codeKey = ParamKeys.keyState;
            dataKey = ParamKeys.keyResponseData;
            messageKey = ParamKeys.keyMsg;
            // Every double quote is removed first, so a body sent as a quoted JSON string reaches
            // decryptDInfo as the bare ciphertext.
            json = SDKEncrypt.decryptDInfo(ZdzqConstants.ENCRYPT_KEY, ZdzqConstants.ENCRYPT_IV, result.replace("\"", ""));
        }

        SdkImpl.log.print("response --> " + json);

        // Reflection requires resultClass to have a no-argument constructor and to extend
        // ZdzqBaseResponse; otherwise this line throws.
        ZdzqBaseResponse zdzqResult = (ZdzqBaseResponse) resultClass.getDeclaredConstructor().newInstance();

        JSONObject jsonData = new JSONObject(json);

        if (jsonData.has(codeKey)) {
            zdzqResult.state = jsonData.getInt(codeKey);
        }

        if (jsonData.has(dataKey)) {
            Object dataValue = jsonData.get(dataKey);
            if (dataValue == null) {
                return zdzqResult;
            }

            String dataStr;
            if (dataValue instanceof String) {
                dataStr = (String) dataValue;
            } else {
                dataStr = dataValue.toString();
            }

            // A JSON null comes back from get as JSONObject.NULL, whose text is null. The last
            // check catches that case, and data keeps its empty default.
            if (!TextUtils.isEmpty(dataStr) && !dataStr.equals("[]") && !dataStr.equals("\"\"") && !dataStr.equals("null")) {
                zdzqResult.data = dataStr;
            }
        }

        if (jsonData.has(messageKey)) {
            zdzqResult.msg = jsonData.getString(messageKey);
        }

        if (zdzqResult.state != 0) {
            throw new ApiException(zdzqResult);
        }

        return zdzqResult;
    }

}
