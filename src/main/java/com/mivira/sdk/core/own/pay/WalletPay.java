/*
 * Places a wallet order on the server and then launches the wallet app named in the reply,
 * reporting every failure as a failure event on the Bus. placeOrder tags the parameters with the
 * wallet pay way and posts them with x.http. onFinished clears the loading dialog and the
 * pay-in-progress flag whatever the outcome. handleResponse parses the reply, starts the wallet
 * activity for a result, or, if it cannot be launched, offers a download link through a tips
 * dialog.
 */
package com.mivira.sdk.core.own.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.PayOrderParam;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.framework.view.common.TipsDialog;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.mivira.sdk.core.http.ApiException;
import accountevent.PayEventFactory;

/**
 * 钱包单平台下单处理
 */
public class WalletPay {

    public final static String WALLET_PAY_WAY = "google_wallet";
    private final static String TAG = "PAY-Wallet";
    /**
     * Static and shared by every instance; whatever value it holds at launch time is sent as the
     * "payParam" extra.
     */
    public static String payParam = "";//钱包单参数

    /**
     * 下单流程
     */
    public void placeOrder(Activity activity, HashMap<String, String> payParams) {
        // Mutates the caller's map, so PayDialog's payParams keeps this payWay entry after the
        // call.
        payParams.put("payWay", WALLET_PAY_WAY);

        Log.e(TAG, "开始钱包单平台下单，orderId=" + payParams.get("payMOrderId"));
        PayOrderParam orderParam = new PayOrderParam(payParams);
        x.http().post(orderParam, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse result) {
                Log.e(TAG, "钱包单平台下单成功");
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "钱包单平台下单失败，异常=" + ex);
                handleError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the flag is cleared even when the wallet
                // app was just launched.
                LoadingDialog.dismiss();
                SDKData.setPayInProgress(false);
            }
        });
    }

    /**
     * 下单返回异常
     * @param exception
     */
    private void handleError(Throwable exception) {
        // ApiException carries a server-side message; any other throwable falls back to
        // getMessage, which can be null.
        if (exception instanceof ApiException) {
            Bus.getDefault().post(PayEventFactory.createFailureEvent(((ApiException) exception).getErrorMessage()));
        } else {
            Bus.getDefault().post(PayEventFactory.createFailureEvent(exception.getMessage()));
        }
    }

    /**
     * 下单返回数据
     * @param orderResponse
     */
    private void handleResponse(ZdzqResponse orderResponse) {
        String walletPackageName;
        String walletUrl;
        String walletTitle;
        String walletContent;
        String className;
        String productId;
        String ext;
        try {
            // getString throws JSONException for any missing key, so a reply lacking a required
            // field ends in the parser-error event below.
            JSONObject jsonObject = new JSONObject(orderResponse.data);
            //product_id
            productId = jsonObject.getString("jdp_pfk");
            //ext
            ext = jsonObject.getString("cedanogyq");

            // A present but empty package name and a missing one both end with the same "not found
            // app" failure.
            if (jsonObject.has("tr_mc")) {//有包名拉SPay
                if (TextUtils.isEmpty(jsonObject.getString("tr_mc"))) {
                    Bus.getDefault().post(PayEventFactory.createFailureEvent("not found app"));
                    return;
                }
                walletPackageName = jsonObject.getString("tr_mc");

                // These keys are read before the launch attempt, so a missing title or URL gives
                // the parser error instead of the download prompt.
                walletTitle = jsonObject.getString("wat_title");
                walletContent = jsonObject.getString("wat_content");
                walletUrl = jsonObject.getString("wallet_uurl");
                // Stored in SDKData because the confirm callback reads the URL from there later,
                // not from this local.
                SDKData.setWalletUrl(walletUrl);
                className = jsonObject.getString("className");

                try {
                    Intent intent = new Intent();
                    intent.setClassName(walletPackageName, className);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.putExtra("payParam", payParam);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("uid", SDKData.getSdkUser().getUserId());
                    intent.putExtra("ext", ext);
                    // Throws ActivityNotFoundException when the wallet app is not installed, which
                    // sends control to the download fallback; 64001 is the request code tagged on
                    // the returned result.
                    SdkImpl.getInitActivity().startActivityForResult(intent, 64001);
                    Log.e(TAG, "钱包App拉起成功");
                } catch (Exception ex) {
                    /**
                     * 钱包App不存在时，走下载流程
                     */
                    Log.e(TAG, "钱包App拉起失败，进入下载兜底，url=" + SDKData.getWalletUrl());
                    ViewUtils.showTipsConfirm(SdkImpl.getInitActivity(), walletTitle, walletContent, new TipsDialog.TipsConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SDKData.getWalletUrl()));
                            SdkImpl.getInitActivity().startActivity(webIntent);
                        }
                    });

                    // Posted at once, without waiting for the user to answer the tips dialog.
                    Bus.getDefault().post(PayEventFactory.createFailureEvent("not found app"));
                }
            } else {
                Bus.getDefault().post(PayEventFactory.createFailureEvent("not found app"));
            }

        } catch (JSONException e) {
            Log.e(TAG, "钱包单平台下单回包解析失败，data=" + orderResponse.data + "，异常=" + e);
            Bus.getDefault().post(PayEventFactory.createFailureEvent("SPay parser data error."));
        }
    }
}
