/*
 * Wraps Google Play Billing for one-time in-app products as a process-wide singleton; building it
 * creates a BillingClient and connects, and a successful setup sweeps unconsumed purchases.
 * launchPurchase looks up the product and opens the purchase sheet with the SDK user id and a
 * server-issued profile id attached, and results come back through purchasesUpdatedListener. Each
 * PURCHASED purchase that has a profile id is posted to the server for delivery, then consumed
 * once the server confirms it or returns a verify payload in its error, so the product can be
 * bought again. flowInProgress is set by launchPurchase and cleared by postPayResult and
 * postPayFailure, and it decides whether delivery outcomes raise bus events.
 */
package com.mivira.sdk.core.own.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.GooglePayRequest;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.mivira.sdk.core.http.ApiException;
import accountevent.PayEventFactory;

// Google Play Billing 单例：建立连接、拉起支付、向服务端请求发货并执行本地消耗
public class GooglePayBilling {

  /**
   * The two tags go straight to Logcat, while LOG_PREFIX is added to messages routed through the
   * SDK logger by log().
   */
  private static final String TAG_BILLING = "PAY-GP-Billing";
  private static final String TAG_DELIVERY = "PAY-GP-Delivery";
  private static final String LOG_PREFIX = "google billing : ";

  /**
   * Replaced each time startConnection runs; destroy, queries, launches and consumes all use the
   * latest client.
   */
  private BillingClient billingClient;
  /**
   * Created once by getInstance and never reset, so the whole process shares one connection and
   * one flowInProgress flag.
   */
  private static GooglePayBilling instance;
  /**
   * Captured at construction and used both to build the client and as the host of
   * launchBillingFlow, rather than the activity passed to launchPurchase.
   */
  private Activity activity;
  private boolean flowInProgress = false; // 标记本次支付流程是否进入 launchBillingFlow，发货回调据此决定是否发送成功、失败提示

  private GooglePayBilling(Activity activity) {
    this.activity = activity;
    startConnection();
  }

  /**
   * Synchronized so concurrent first calls build a single instance; the activity passed on later
   * calls is ignored.
   */
  public static synchronized GooglePayBilling getInstance(Activity activity) {
    if (instance == null) {
      instance = new GooglePayBilling(activity);
    }
    return instance;
  }

  /**
   * Build a new BillingClient and start the connection; once setup succeeds,
   * unconsumed purchases are queried.
   */
  public void startConnection() {
    Log.e(TAG_BILLING, "开始初始化Google Billing连接");
    log("startSetup");
    // Pending purchases for one-time products are enabled, so purchases can arrive in the PENDING
    // state; processPurchases skips them until they report PURCHASED.
    billingClient = BillingClient.newBuilder(activity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
            .enableAutoServiceReconnection()
            .build();
    log("BillingClient: Start connection...");
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingServiceDisconnected() {
        log("onBillingServiceDisconnected");
        Log.e(TAG_BILLING, "Billing服务断开连接");
      }

      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        log(
                "onBillingSetupFinished: "
                        + billingResult.getResponseCode()
                        + " "
                        + billingResult.getDebugMessage());
        Log.e(TAG_BILLING, "Billing初始化完成");
        // Only an OK setup triggers the sweep, which picks up purchases that were paid but not
        // consumed in an earlier session.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          queryPurchases();
        }
      }
    });
  }

  /**
   * Disconnect the BillingClient.
   */
  public void destroy() {
    log("destroy");
    // endConnection runs only on a ready client; a client that never connected is left as it is.
    if (billingClient.isReady()) {
      log("BillingClient can only be used once -- closing connection");
      billingClient.endConnection();
    }
  }


  /**
   * 查询未消耗的一次性商品订单，并交给 processPurchases 处理。
   */
  void queryPurchases() {
    if (!billingClient.isReady()) {
      log("queryPurchases: BillingClient is not ready");
      Log.e(TAG_BILLING, "查询未消耗订单失败：Billing未就绪");
    }

    log("queryInAppPurchases");
    Log.e(TAG_BILLING, "开始查询Google未消耗订单");
    // Only INAPP purchases are requested, so subscriptions never enter the delivery path.
    billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
            new PurchasesResponseListener() {
              @Override
              public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                  log("purchasesList:"+ list.size() +billingResult.getDebugMessage());
                  Log.e(TAG_BILLING, "查询未消耗订单成功，数量=" + list.size());
                  // Swept purchases take the same delivery path as fresh ones; with no flow open,
                  // their outcomes stay silent except for network-type delivery errors.
                  processPurchases(list); // 对未消耗订单请求发货
                } else {
                  log("queryInAppPurchases fail.");
                  Log.e(TAG_BILLING, "查询未消耗订单失败，code=" + billingResult.getResponseCode() + ", msg=" + billingResult.getDebugMessage());
                }

              }
            });
  }


  /**
   * 查询商品详情并拉起 Google 支付界面。
   * @param sku 商品id
   * @param profileId 服务端下单返回的标识，作为 obfuscatedProfileId 传给 Google，发货时带回
   */
  public void launchPurchase(final Activity activity, final String sku, final String profileId) {
    log("launchBillingFlow: sku: " + sku);
    // Set before the readiness check so every exit is covered: postPayFailure clears it on the
    // early return, and delivery callbacks read it later.
    flowInProgress = true;

    if (!billingClient.isReady()) {
      log("launchBillingFlow: BillingClient is not ready");
      // The numeric code is passed, but postPayFailure forwards only the message to the bus.
      postPayFailure(102, "BillingClient is not ready");
      return;
    }
    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
    productList.add(
            QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
    QueryProductDetailsParams queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(productList).build();
    billingClient.queryProductDetailsAsync(
            queryProductDetailsParams,
            new ProductDetailsResponseListener() {
              @Override
              public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                log(
                        "launchBillingFlow: BillingResponse "
                                + billingResult.getResponseCode()
                                + " "
                                + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                  // One product id was queried, so this list is normally empty or holds one entry;
                  // if it is empty, no flow opens, no event is posted, and flowInProgress stays
                  // set.
                  for (ProductDetails productDetails : productDetailsResult.getProductDetailsList()){
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            new ArrayList<>();
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build());
                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(SDKData.getSdkUser().getUserId()) // 当前 SDK 用户标识
                                    .setObfuscatedProfileId(profileId)
                                    .setIsOfferPersonalized(true)
                                    .build();
                    billingClient.launchBillingFlow(GooglePayBilling.this.activity, billingFlowParams);  // 弹出支付UI
                  }
                  // Products Google could not return are only logged and produce no failure event.
                  for (UnfetchedProduct unfetchedProduct : productDetailsResult.getUnfetchedProductList()) {
                    // 记录未获取到详情的商品
                    log("launchBillingFlow: unfetchedProduct " + unfetchedProduct.toString());
                  }
                } else {
                  postPayFailure(102, "get sku detail fail.");
                  Log.e(TAG_BILLING, "查询商品详情失败");
                }
              }
            });

  }

  /**
   * 支付结果回调：成功时处理订单，商品已拥有时查询未消耗订单。
   */
  private final PurchasesUpdatedListener purchasesUpdatedListener =
          new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                                                      List<Purchase> purchases) {

              // Every code is logged before the switch.
              int responseCode = billingResult.getResponseCode();
              log("onPurchasesUpdated: \nresponseCode --> " + responseCode + "\ndebugMessage --> " + billingResult.getDebugMessage());

              // USER_CANCELED posts a failure event. DEVELOPER_ERROR, ERROR and any unlisted code
              // post no event, so flowInProgress stays set.
              switch (responseCode) {
                case BillingClient.BillingResponseCode.OK: // 0  支付成功，请求发货
                  // An OK result with a null list does nothing further.
                  if(purchases != null){
                    processPurchases(purchases); // 向服务端请求发货
                  }
                  break;
                case BillingClient.BillingResponseCode.USER_CANCELED: // 1  用户取消支付界面
                  postPayFailure(103, "user cancel.");
                  break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR: // 5  支付参数错误
                case BillingClient.BillingResponseCode.ERROR: //  6支付失败
                  break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: // 7   查询本地的订单
                  // An unconsumed earlier purchase blocks buying again, so the sweep delivers and
                  // consumes it to clear the way.
                  queryPurchases();
                  break;
              }

            }
          };



  /**
   * 对已支付的订单向服务端请求发货；没有 profileId 的订单直接消耗。
   * @param purchases
   */
  private void processPurchases(List<Purchase> purchases) {
    // A null list returns at once; an empty list just runs the loop zero times.
    if (purchases == null) {
      log("processPurchases: with no purchases");
      return;
    }
    log("processPurchases: " + purchases.size() + " purchase(s)");
    for (final Purchase purchase : purchases) {

      // PENDING and other non-purchased states are skipped, and they reappear through
      // onPurchasesUpdated or a later sweep.
      if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) { // 支付信息不是已支付，忽略
        continue;
      }

      // 没有 profileId 时无法请求发货，直接消耗
      if (purchase.getAccountIdentifiers() == null || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())){
        Log.e(TAG_DELIVERY, "profileId为空，直接走消耗，orderId=" + purchase.getOrderId());
        // Consumed without any server call, so no delivery and no bus event follow for this
        // purchase.
        consumePurchase(purchase);
        continue;
      }

      // The server receives the original JSON, the profile id and Google's signature, so it can
      // verify the purchase itself.
      GooglePayRequest googlePayRequest = new GooglePayRequest(purchase.getOriginalJson(), purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getSignature());
      x.http().post(googlePayRequest, new Callback.CommonCallback<ZdzqResponse>() {
          @Override
          public void onError(Throwable ex, boolean isOnCallback) {
            Log.e(TAG_DELIVERY, "谷歌回调发货请求失败，异常="+ex);
            dealDeliveryFail(ex);
          }

          @Override
          public void onSuccess(ZdzqResponse result) {
            try {
              JSONObject data = new JSONObject(result.data);
              // The status defaults to -1 when absent, and only 1 counts as delivered; any other
              // value leaves the purchase unconsumed, so the next sweep posts it again.
              int status = data.optInt("e_f__cge_j", -1);
              if (status == 1){
                dealDeliverySuccess(purchase.getOriginalJson()); // 发货成功，执行本地消耗
              }
            }catch (Exception ex){
              // A reply that cannot be parsed is only logged, and the purchase stays unconsumed.
              Log.e(TAG_DELIVERY, "谷歌回调发货回包解析失败，异常="+ex);
            }
          }

          @Override
          public void onCancelled(Callback.CancelledException cex) {}

          @Override
          public void onFinished() {}
        });


    }
  }

  private void dealDeliverySuccess(String purchaseJson){
    try {
      log("dealDeliverySucc: " + purchaseJson);
      Log.e(TAG_DELIVERY, "发货成功，开始执行本地消耗");
      // Only the purchase token parsed from this JSON is used afterwards by consumePurchase, so
      // the second constructor argument does not take part in consumption.
      Purchase purchase = new Purchase(purchaseJson, "in-app-consume"); // 用原始订单数据重新封装订单
      consumePurchase(purchase); // 消耗型商品发货后执行消耗

      // A success event goes out only while a flow from launchPurchase is still open; sweep
      // deliveries stay silent.
      if(flowInProgress) {
        postPayResult("pay success, enjoy the game!");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      log("dealDeliverySucc: exception --> " + ex.toString());
    }
  }

  private void dealDeliveryFail(Throwable ex){

    // An ApiException carries server error data, which may include the purchase to consume.
    if (ex instanceof ApiException) {
      ApiException apiEx = (ApiException) ex;
      log("dealDeliveryFail: MagoServerException --> " + apiEx.getErrorData());
      Log.e(TAG_DELIVERY, "发货失败（服务端错误），msg=" + apiEx.getErrorData());

      // The user is told to log in again only when this delivery belongs to an open flow.
      if(flowInProgress) {
        SdkImpl.log.print(apiEx.getMessage());
        postPayFailure(101, "Delivery failed, please log in again!");
      }
      try {
        String data = ((ApiException) ex).getErrorData();
        JSONObject jsonData = new JSONObject(data);
        // The verify field is expected to hold purchase JSON; if it is missing or unparsable, the
        // exception is swallowed and the purchase stays unconsumed for the next sweep.
        String purchaseJson = jsonData.getString("verify");
        Purchase purchase = new Purchase(purchaseJson, "in-app-consume"); // 用服务端返回的订单数据重新封装订单
        consumePurchase(purchase);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      log("dealDeliveryFail: Exception --> " + ex.toString());
      Log.e(TAG_DELIVERY, "发货失败（网络/其他异常），异常=" + ex);

      // Network and other errors post failure 105 whether or not a flow is open, and the purchase
      // stays unconsumed for a later sweep.
      postPayFailure(105, ex.getMessage());
    }
  }



  /**
   * 根据 purchaseToken 消耗该商品，消耗后可再次购买。
   * @param purchase
   */
  private void consumePurchase(Purchase purchase) {

    if(purchase == null){
      Log.e(TAG_DELIVERY, "processConsumePurchase: purchase 为 null，跳过本地消耗");
      return;
    }

    // Consumption is keyed only by the purchase token.
    final String token = purchase.getPurchaseToken();
    ConsumeParams consumeParams =
            ConsumeParams.newBuilder().setPurchaseToken(token).build();

    ConsumeResponseListener listener =
            new ConsumeResponseListener() {
              @Override
              public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The outcome is only logged; a failed consume leaves the purchase owned, and
                // queryPurchases will find it again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                  // Handle the success of the consume operation.
                  log("onConsumeResponse succ --> " + purchaseToken);
                }
                else{
                  log("onConsumeResponse: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                }
              }
            };

    billingClient.consumeAsync(consumeParams, listener);
  }



  private void postPayResult(String msg){
    Bus.getDefault().post(PayEventFactory.createSuccessEvent(msg));
    // Clearing the flag keeps later delivery callbacks, such as sweep results, from posting
    // further events.
    flowInProgress = false;
  }

  private void postPayFailure(int code, String msg){
    Bus.getDefault().post(PayEventFactory.createFailureEvent(msg));
    // The code argument is not used; the failure event carries only the message.
    flowInProgress = false;
  }

  private static void log(String msg) {
    SdkImpl.log.print(LOG_PREFIX + msg);
  }
}
