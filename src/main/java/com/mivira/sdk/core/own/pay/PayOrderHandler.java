/*
 * Drives the SDK's payment entry points: a tips dialog whose startPay callback places a Google
 * order, a wallet-app path, and a static hook to re-sweep Google purchases. requestGooglePay posts
 * the order parameters with payWay set to google_pay, and the server reply supplies a product id
 * and profile id that are handed to the shared GooglePayBilling to open the purchase sheet. Order
 * and parse failures become failure events on the bus, and the loading state is cleared when the
 * order request finishes. billingManager is static, so the static queryPurchases works only after
 * some PayOrderHandler has been constructed.
 */
package com.mivira.sdk.core.own.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.PayOrderParam;
import com.mivira.sdk.core.main.SDKApplication;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.framework.utils.EmptyUtils;
import com.mivira.sdk.framework.view.common.TipsDialog;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.view.dialog.BounceEnter.BounceBottomEnter;
import com.mivira.sdk.framework.view.dialog.ZoomExit.ZoomOutExit;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.mivira.sdk.core.http.ApiException;
import accountevent.PayEventFactory;

public class PayOrderHandler {

  private Activity activity;
  private PayDialog payDialog;
  private HashMap<String, String> params;
  /**
   * Each constructor reassigns this, but getInstance returns the same singleton every time.
   */
  private static GooglePayBilling billingManager;

  private PayDialog.PayDialogCallback dialogCallback = new PayDialog.PayDialogCallback() {
    @Override
    public void onDismiss(boolean needDismisLoading) {
      //结束支付弹窗进度条
      if (needDismisLoading) {
        LoadingDialog.dismiss();
        SDKData.setPayInProgress(false);
      }

      if (SDKApplication.isMGPlatform()) {
        if (needDismisLoading) {
          Bus.getDefault().post(PayEventFactory.createSuccessEvent("pay success"));
        }
        return;
      }

      if (needDismisLoading) {
        Bus.getDefault().post(PayEventFactory.createSuccessEvent("pay success"));
      }
    }

    @Override
    public void startPay(HashMap<String, String> params) {
      // The order is placed against the SDK's init activity, not this handler's activity field.
      requestGooglePay(SdkImpl.getInitActivity(), params);
    }
  };

  public PayOrderHandler(Activity activity) {
    this.activity = activity;
    billingManager = GooglePayBilling.getInstance(activity);
  }


  public void release() {
  }

  public void startWalletPay(Activity ctx, HashMap<String, String> params){
    activity = ctx;
    this.params = params;

    if (EmptyUtils.isEmpty(SDKData.getPkgid_wallet())) {
      Log.e("WalletPay", "钱包包名为空（pkgid）");
    }

    // 能打开钱包的检查页面即视为已安装钱包App
    try {
      Intent intent = new Intent();
      // If the wallet's check activity cannot be resolved, startActivityForResult throws and the
      // catch block below handles it, which also covers an empty package name.
      intent.setClassName(SDKData.getPkgid_wallet(), "com.safepay.wallet.google.CheckActivity");
      SdkImpl.getInitActivity().startActivityForResult(intent, 74001);
      // The wallet is marked installed before the order is placed; WalletPay then requests the
      // order and opens the wallet.
      SDKData.setWalletInstall(true);
      //获取订单,拉起钱包支付
      WalletPay walletPay = new WalletPay();
      //订单请求以及拉起钱包
      walletPay.placeOrder(activity,params);
    } catch (Exception ex){
      // Failure path: end the payment, mark the wallet as not installed, offer the wallet web page
      // in a dialog, and post a failure event.
      LoadingDialog.dismiss();
      SDKData.setPayInProgress(false);
      SDKData.setWalletInstall(false);
      ViewUtils.showZdzqTipConfirm(SdkImpl.getInitActivity(), SDKData.getWat_title(), SDKData.getWat_content(), new TipsDialog.TipsConfirmCallback() {
        @Override
        public void onConfirm() {
          Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(SDKData.getWalletUrl()));
          SdkImpl.getInitActivity().startActivity(webIntent);
        }
      });
      Bus.getDefault().post(PayEventFactory.createFailureEvent("not found app"));
    }



  }

  public void showTips(Activity activity, HashMap<String, String> map){
    this.params = map;
    // The dialog's tip text is the "tips" entry of the same map that is passed on as order
    // parameters.
    showPayDialog(params.get("tips"),map);
  }

  /**
   * 主动查询 Google 未消耗的订单
   */
  public static void queryPurchases(){
    billingManager.queryPurchases();
  }

  /**Samsung 单平台下单回包解析*/
  private void handleSamsungResponse(ZdzqResponse data) {
    try {
      // getString throws when the transaction id is missing, which posts the parse-failure event
      // below.
      JSONObject recvData = new JSONObject(data.data);
      String productId = recvData.optString("jdp_pfk", "");//商品id
      String tcn = recvData.getString("fvxpmfh");//交易ID
    } catch (JSONException ex){
      Log.e("SamsungPay", "Samsung单平台下单回包解析失败，data="+data.data+"，异常="+ex);
      Bus.getDefault().post(PayEventFactory.createFailureEvent("SPay parser data error."));
    }
  }


  /** Google 单平台下单 */
  public void requestGooglePay(Activity activity, HashMap<String, String> params) {
    this.activity = activity;
    this.params = params;
    // The caller's map is changed in place, and the same map is stored in params.
    params.put("payWay", "google_pay");

    PayOrderParam googleParam = new PayOrderParam(params);
    x.http().post(googleParam, new Callback.CommonCallback<ZdzqResponse>() {
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("GooglePay", "Google单平台下单失败，异常="+ex);
        handlePayError(ex);
      }

      @Override
      public void onSuccess(ZdzqResponse data) {
        // Parsing the reply and launching the purchase happen in handleGoogleOrder.
        handleGoogleOrder(data);
      }

      @Override
      public void onFinished() {
        // Runs after either onSuccess or onError, so loading is cleared once the order call ends,
        // independent of the billing flow that follows.
        LoadingDialog.dismiss();
        SDKData.setPayInProgress(false);
      }

      @Override
      public void onCancelled(Callback.CancelledException cex) {}
    });
  }

  /** Google 单平台下单回包，成功后拉起 Google 支付 */
  private void handleGoogleOrder(ZdzqResponse data) {
    try {
      JSONObject recvData = new JSONObject(data.data);
      // A missing product id becomes an empty string, while a missing profile id throws and posts
      // the parse-failure event.
      String productId = recvData.optString("jdp_pfk", "");//商品id
      String userData = recvData.getString("fvxpmfh"); // profileId
      billingManager.launchPurchase(activity, productId, userData);
    } catch (JSONException ex){
      Log.e("GooglePay", "Google单平台下单回包解析失败，data="+data.data+"，异常="+ex);
      Bus.getDefault().post(PayEventFactory.createFailureEvent("SPay parser data error."));
    }
  }

  /** 下单失败，发送失败事件 */
  private void handlePayError(Throwable ex) {
    Log.e("Pay", "单平台下单失败处理，异常="+ex);
    if (ex instanceof ApiException) {
      // For server errors, the error data itself becomes the event message.
      String errorMsg = ((ApiException) ex).getErrorData();
      Bus.getDefault().post(PayEventFactory.createFailureEvent(errorMsg));
    } else {
      Bus.getDefault().post(PayEventFactory.createFailureEvent(ex.getMessage()));
    }
  }

  private void showPayDialog(String tip, HashMap<String, String> params) {
    // An open dialog is dismissed first, so only one pay dialog is shown at a time.
    if (payDialog != null && payDialog.isShowing()) {
      payDialog.dismiss();
    }

    payDialog = null;
    payDialog = new PayDialog(activity, tip, true, params, dialogCallback);
    payDialog.showAnim(new BounceBottomEnter())
            .dismissAnim(new ZoomOutExit())
            .dimEnabled(true)
            .show();
  }

  public void destroy(){
    // This ends the connection of the shared billing singleton, which every handler uses.
    if (billingManager != null)
      billingManager.destroy();
  }

}
