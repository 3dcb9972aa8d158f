/*
 * Posts the given parameters as a `RoleInfoRequest` and, on success, stores the response's `data`
 * in `SDKData` as the float window data. Errors and cancellation are ignored, so any previously
 * stored data stays as it was.
 */
package com.mivira.sdk.core.own.floatwindow;

import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.RoleInfoRequest;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import java.util.HashMap;

public class FloatWindowApi {

    public interface OnDoneListener {
        void onDone();
    }

    public static void fetchFloatWindowData(HashMap<String, String> params) {
        RoleInfoRequest request = new RoleInfoRequest(params);
        // The request runs asynchronously and the method returns at once; callers cannot tell when
        // the data has been stored.
        x.http().post(request, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse result) {
                // 保存悬浮窗数据
                SDKData.setFloatWindowData(result.data);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
