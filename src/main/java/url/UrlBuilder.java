/*
 * Builds each request's URI from the url value of its HttpRequest annotation alone and ignores the
 * RequestParams, while every other building step stays inherited.
 */
package url;

import com.mivira.sdk.framework.xutils.http.RequestParams;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;
import com.mivira.sdk.framework.xutils.http.app.DefaultParamsBuilder;

/**
 * 直接使用请求注解中的url作为请求地址.
 */
public class UrlBuilder extends DefaultParamsBuilder {
    @Override
    public String buildUri(RequestParams requestParams, HttpRequest httpRequest) throws Throwable {
        return httpRequest.url();
    }

}
