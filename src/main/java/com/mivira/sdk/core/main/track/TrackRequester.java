/*
 * Sends track submissions and reports each outcome on the event bus as EventResult values. Each
 * static entry point creates its own TrackRequester, so the retry counter and the main-looper
 * Handler belong to a single submission. submit posts a DeviceInfoRequest once and reports success
 * or an error. submitWithRetry posts a RoleActionRequest and, on failure, reschedules itself on
 * the main thread after 30 seconds while RetryPolicy allows it. parseResponse walks three arrays
 * inside a nested response object, hands each entry's orderId, price and productId to
 * FacebookManager, ReportManager or FirebaseManager, and then posts success.
 */
package com.mivira.sdk.core.main.track;

import static com.mivira.sdk.core.api.ZdzqConstants.Status.SDK_ERR;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mivira.sdk.core.http.ApiException;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.DeviceInfoRequest;
import com.mivira.sdk.core.http.params.RoleActionRequest;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.MessageDialog;
import com.mivira.sdk.core.main.report.ReportManager;
import com.mivira.sdk.core.own.facebook.FacebookManager;
import com.mivira.sdk.core.own.firebase.FirebaseManager;
import com.mivira.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.mivira.sdk.framework.view.dialog.FadeExit.FadeExit;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import event.EventResult;

public class TrackRequester {

    /**
     * Kept so that showRateDialog can close an earlier dialog before it opens a new one.
     */
    private MessageDialog noticeDialog;

    /**
     * Bound to the main looper, so delayed retries run on the UI thread; it is set to null when an
     * empty map arrives.
     */
    Handler handler;

    /**
     * Counts the failed attempts of this one submission; onError reads and increments it before
     * asking RetryPolicy.
     */
    int retryCount;

    private TrackRequester() {
        retryCount = 0;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 上报数据接口
     */
    public static void submit(HashMap<String, String> params) {
        TrackRequester trackRequester = new TrackRequester();
        trackRequester.postRequest(params);
    }

    public static void submitWithRetry(HashMap<String, String> params, int retryCount) {
        TrackRequester trackRequester = new TrackRequester();
        trackRequester.postWithRetry(params, retryCount);

    }

    final void postWithRetry(HashMap<String, String> params, int retries) {
        // A null or empty map ends the submission without a request and without an event, after
        // clearing any pending delayed retry.
        if(params == null || params.isEmpty()){
            handler.removeCallbacksAndMessages(null);
            handler = null;
            return;
        }
        RoleActionRequest request = new RoleActionRequest(params);
        x.http().post(request, new Callback.CommonCallback<ZdzqResponse>() {

            @Override
            public void onSuccess(ZdzqResponse response) {
                Bus.getDefault().post(EventResult.success());
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                //  30秒后重试
                if (retries > 0 && RetryPolicy.shouldRetry(throwable, retryCount++)) {
                    // Re-enters this method on the same instance with the same params after 30000
                    // ms, so retryCount keeps growing across attempts.
                    handler.postDelayed(() -> {
                        postWithRetry(params, retries);
                    }, 1000 * 30);

                } else {
                    // Only ApiException and the xutils HttpException post an error event; any
                    // other failure that is not retried posts nothing.
                    if (throwable instanceof ApiException) {
                        Bus.getDefault().post(EventResult.ofCodeAndMsg(SDK_ERR,
                                ((ApiException) throwable).getErrorMessage()));
                    } else if (throwable instanceof com.mivira.sdk.framework.xutils.ex.HttpException) {
                        Bus.getDefault().post(EventResult.ofCodeAndMsg(SDK_ERR,
                                "网络异常，发送失败，请重试！"));
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 提示框
     */
    private void showRateDialog(String message) {

        // Dismisses and drops any earlier dialog, so only one notice is on screen at a time.
        if (noticeDialog != null) {
            if (noticeDialog.isShowing()) {
                noticeDialog.dismiss();
            }
            noticeDialog = null;
        }
        // The dialog is built on the activity returned by SdkImpl.getInitActivity().
        noticeDialog = new MessageDialog(SdkImpl.getInitActivity(), message, null);
        noticeDialog.showAnim(new FadeEnter())
                .dismissAnim(new FadeExit())
                .dimEnabled(true)
                .show();
    }

    /**
     * 上报数据请求
     */
    private void postRequest(HashMap<String, String> params){
        // Same empty-input guard as postWithRetry: no request is sent and no event is posted.
        if(params == null || params.isEmpty()){
            handler.removeCallbacksAndMessages(null);
            handler = null;
            return;
        }

        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest(params);
        x.http().post(deviceInfoRequest, new Callback.CommonCallback<ZdzqResponse>() {

            @Override
            public void onSuccess(ZdzqResponse response) {
                Bus.getDefault().post(EventResult.success());
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Unlike postWithRetry, every failure posts an error: the ApiException message
                // when one is available, otherwise a fixed network-failure text.
                if(throwable instanceof ApiException){
                    Bus.getDefault().post(EventResult.ofCodeAndMsg(SDK_ERR,
                            ((ApiException) throwable).getErrorMessage()));
                }else {
                    Bus.getDefault().post(EventResult.ofCodeAndMsg(SDK_ERR,
                            "网络异常，发送失败，请重试！"));
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 解析数据
     */
    private void parseResponse(ZdzqResponse response) {
        // response.data must be a JSON object string. If parsing fails, the stack trace is printed
        // and success is still posted afterwards.
        String jsonData = response.data;
        JSONObject object = null;
        try {
            object = new JSONObject(jsonData);
            // opt returns null for a missing key, so anything other than a nested object skips all
            // three arrays.
            Object data = object.opt("pdfm");

            if (data instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) data;
                JSONArray fb_array = jsonObject.optJSONArray("aee");

                if (fb_array != null) {
                    for (int i = 0; i < fb_array.length(); ++i) {
                        // optJSONObject returns null for entries that are not objects, and those
                        // entries are skipped; optString does not throw on absent keys.
                        JSONObject fb_pur = fb_array.optJSONObject(i);
                        if (fb_pur != null) {
                            String orderId = fb_pur.optString("lmi");
                            String price = fb_pur.optString("u_fy_kny");
                            String productId = fb_pur.optString("jdp_pfk");
                            FacebookManager.getInstance().logPurchase(orderId, price, productId);
                        }
                    }
                }
                JSONArray rd_array = jsonObject.optJSONArray("pdrisv_l");
                if (rd_array != null) {
                    for (int i = 0; i < rd_array.length(); ++i) {
                        JSONObject rd_pur = rd_array.optJSONObject(i);
                        if (rd_pur != null) {
                            String orderId = rd_pur.optString("lmi");
                            String price = rd_pur.optString("u_fy_kny");
                            String productId = rd_pur.optString("jdp_pfk");
                            ReportManager.getInstance().logPurchasedEvent(orderId, price, productId);
                        }
                    }
                }

                JSONArray fb_google_array = jsonObject.optJSONArray("bp_dfxn");
                if (fb_google_array != null) {
                    for (int i = 0; i < fb_google_array.length(); ++i) {
                        JSONObject fb_pur = fb_google_array.optJSONObject(i);
                        if (fb_pur != null) {
                            String orderId = fb_pur.optString("lmi");
                            String price = fb_pur.optString("u_fy_kny");
                            String productId = fb_pur.optString("jdp_pfk");
                            FirebaseManager.getInstance().reportPurchase(orderId, price, productId);
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted whether or not parsing succeeded.
        Bus.getDefault().post(EventResult.success());
    }

    private void openStore(String packageName) {
        // Tries the market: scheme first; if no activity handles it, opens an https store page for
        // the same package instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            SdkImpl.getInitActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            SdkImpl.getInitActivity().startActivity(intent);
        }
    }

}
