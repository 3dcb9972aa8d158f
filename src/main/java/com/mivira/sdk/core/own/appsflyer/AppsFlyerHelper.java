/*
 * Wraps the AppsFlyer SDK as one shared instance. initAf must run first: it creates appsFlyerLib,
 * registers the deep-link and conversion listeners and calls init. startAf then starts tracking
 * and stores the AppsFlyer UID in SDKData. Registration and payment reports log an AppsFlyer
 * event, and only when that event succeeds do they post a matching event to the backend through
 * the x.http() client. Both reports are gated by isAfReady, and registration also needs
 * launchSent, which the launch callback in startAf sets.
 */
package com.mivira.sdk.core.own.appsflyer;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;
import com.facebook.FacebookSdk;
import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.OptionalIdRequest;
import com.mivira.sdk.core.http.params.SdkEventParam;
import com.mivira.sdk.core.main.SDKApplication;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerHelper {

    /**
     * Stays null until initAf assigns it; startAf dereferences it without a check, so calling
     * startAf before initAf throws a NullPointerException.
     */
    AppsFlyerLib appsFlyerLib;
    /**
     * Launch is successfully sent
     */
    private boolean launchSent = false;
    /**
     * Sent as the ad_type value in every backend event, both from postAdEvent and from the payment
     * success path.
     */
    private String adType = "AppsFlyer";

    private AppsFlyerHelper() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * runs only once, so every caller shares the same helper.
     */
    private static class InstanceHolder {
        private static final AppsFlyerHelper INSTANCE = new AppsFlyerHelper();
    }

    public static AppsFlyerHelper getInstance() {
        return AppsFlyerHelper.InstanceHolder.INSTANCE;
    }

    /**
     * report the AppsFlyer data to backend
     *
     * @param deepLinkData journey data
     */
    private void reportDeepLinkData(String deepLinkData) {
        Log.d("LOG_TAG", "reportAFDeepLinkData: " + deepLinkData);
        // The DeepLink JSON string is wrapped unchanged; a failure is only logged and is not
        // retried.
        OptionalIdRequest request = new OptionalIdRequest(deepLinkData);
        x.http().post(request, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse result) {
                Log.d("LOG_TAG", "AF DeepLink data reported successfully");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("LOG_TAG", "AF DeepLink data report failed: " + ex.getMessage());
                ex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Requires initAf to have run. The launch result arrives asynchronously, so launchSent stays
     * false until the server answers, and registration reports made before then are dropped. The
     * UID is stored right away whatever the launch outcome, which lets isAfReady pass for payments
     * even when the launch failed.
     */
    public void startAf(Application application) {
        Log.e("LOG_TAG", "AF startAf");
        appsFlyerLib.start(application, ZdzqConstants.AF_DEV, new AppsFlyerRequestListener() {

            @Override
            public void onError(int code, String description) {
                Log.e("LOG_TAG", "Launch failed to be sent:\n" +
                        "Error code: " + code + "\n"
                        + "Error description: " + description);

                launchSent = false;
            }

            @Override
            public void onSuccess() {
                Log.e("LOG_TAG", "Launch sent successfully, got 200 response code from server");
                launchSent = true;
            }
        });
        SDKData.setAfID(appsFlyerLib.getAppsFlyerUID(application));
    }

    /**
     * Initializes the AF library and subscribes to deep link and conversion data
     *
     * @param application application object
     */
    public void initAf(Application application) {
        Log.e("LOG_TAG", "AF initAf");
        appsFlyerLib = AppsFlyerLib.getInstance();
        appsFlyerLib.setDebugLog(SDKApplication.getDebugConfig());
        // Only FOUND results whose JSON has is_deferred true are reported to the backend; normal
        // links, NOT_FOUND and error results are only logged.
        appsFlyerLib.subscribeForDeepLink(deepLinkResult -> {
            DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
            if (dlStatus == DeepLinkResult.Status.FOUND) {
                Log.d("LOG_TAG", "Deep link found");
                DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                try {
                    String journeyData = deepLinkObj.toString();
                    // The DeepLink string form is parsed back into JSON to read is_deferred;
                    // optBoolean gives false when the key is absent, and a parse failure ends in
                    // the catch below.
                    JSONObject json = new JSONObject(journeyData);
                    boolean is_deferred = json.optBoolean("is_deferred");
                    if (is_deferred) {
                        Log.d("LOG_TAG", "First install deep link came back");
                        reportDeepLinkData(journeyData);
                    } else {
                        Log.d("LOG_TAG", "Normal deep link came back");
                    }
                } catch (Exception e) {
                    Log.e("LOG_TAG", "DeepLink data processing error: " + e.getMessage());
                    e.printStackTrace();
                }
            } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                Log.d("LOG_TAG", "Deep link not found");
            } else {
                // Any status other than FOUND and NOT_FOUND lands here.
                Log.d("LOG_TAG", "There was an error getting Deep Link data: " + deepLinkResult.getError().toString());
            }
        });

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Log.d("LOG_TAG", "onAppOpenAttribution: This is fake call.");
            }

            @Override
            public void onAttributionFailure(String err) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + err);
            }

            @Override
            public void onConversionDataFail(String err) {
                Log.d("LOG_TAG", "error getting conversion data: " + err);
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> dataMap) {
                // Conversion data is only logged; nothing from it is stored or sent to the
                // backend.
                for (String attrName : dataMap.keySet())
                    Log.d("LOG_TAG", "Conversion attribute: " + attrName + " = " + dataMap.get(attrName));

                // requireNonNull throws if af_status or is_first_launch is missing, and that
                // exception leaves this callback. For example, af_status "Organic" skips straight
                // to the organic branch.
                String afStatus = Objects.requireNonNull(dataMap.get("af_status")).toString();
                if (afStatus.equals("Non-organic")) {
                    String is_first_launch = Objects.requireNonNull(dataMap.get("is_first_launch")).toString();
                    if (is_first_launch.equals("true")) {
                        Log.d("LOG_TAG", "Conversion: First Launch");
                    } else {
                        Log.d("LOG_TAG", "Conversion: Not First Launch");
                    }
                } else {
                    Log.d("LOG_TAG", "Conversion: This is an organic install.");
                }
            }
        };

        // Both listeners are registered before init; startAf must still be called afterwards to
        // send the launch.
        appsFlyerLib.init(ZdzqConstants.AF_DEV, conversionListener, application);
    }

    /**
     * Posts eventName with ad_type to the backend. It returns silently when isAfReady fails, and
     * errors from the post are only printed.
     */
    private void postAdEvent(String eventName) {
        if (!isAfReady()) {
            return;
        }
        try {
            JSONObject eventValue = new JSONObject();
            eventValue.put("ad_type", adType);
            SdkEventParam request = new SdkEventParam(eventName, eventValue);

            x.http().post(request, new Callback.CommonCallback<ZdzqResponse>() {
                @Override
                public void onSuccess(ZdzqResponse result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Report a registration event
     */
    public void reportRegistration(final String type) {
        // Only the type "sdkReg" is handled, and any other value matches no case, so nothing is
        // sent. Example: reportRegistration("sdkReg") after a successful launch logs
        // af_complete_registration, and its success callback posts "sdkReg" to the backend via
        // postAdEvent.
        if (!launchSent || !isAfReady())
            return;
        switch (type) {
            case "sdkReg":
                Log.d("LOG_TAG", "onAppOpenAttribution: SUBMIT_TYPE_REG.");
                AppsFlyerRequestListener listener = new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("LOG_TAG", "onAppOpenAttribution: SUBMIT_TYPE_REG. Success");
                        AppsFlyerHelper.this.postAdEvent(type);
                    }

                    @Override
                    public void onError(int code, String description) {
                        Log.d("LOG_TAG", "onAppOpenAttribution: SUBMIT_TYPE_REG. onError " + description);
                    }
                };
                // The context comes from FacebookSdk rather than from a passed Application, so the
                // Facebook SDK must already hold an application context here.
                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "af_complete_registration", null, listener);
                break;
        }
    }


    /**
     * Report a payment event
     */
    public void reportPayment(String orderId, String orderPrice, String productName) {
        // Unlike reportRegistration, this report is not gated by launchSent.
        if (!isAfReady())
            return;

        Log.d("LOG_TAG", "onAppOpenAttribution: SUBMIT_TYPE_PAY.");
        Map<String, Object> eventValue = new HashMap<>();

        // orderPrice must be a plain decimal string such as "4.99"; anything else makes BigDecimal
        // throw out of this method before any event is logged.
        BigDecimal bd = new BigDecimal(orderPrice);
        eventValue.put("af_revenue", bd);
        // Revenue is always tagged as USD with quantity 1.
        eventValue.put("af_currency", Currency.getInstance("USD"));
        eventValue.put("af_quantity", 1);
        eventValue.put("af_order_id", orderId);
        AppsFlyerRequestListener listener = new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d("LOG_TAG", "onAppOpenAttribution: SUBMIT_TYPE_PAY.Success");
                try {
                    // The backend sdkPay event carries the raw orderPrice string and orderId under
                    // the keys below, and it is posted only after AppsFlyer accepts af_purchase.
                    JSONObject eventValue = new JSONObject();
                    eventValue.put("ad_type", adType);
                    eventValue.put("lmi", orderId);
                    eventValue.put("u_fy_kny", orderPrice);
                    SdkEventParam request = new SdkEventParam("sdkPay", eventValue);

                    x.http().post(request, new Callback.CommonCallback<ZdzqResponse>() {
                        @Override
                        public void onSuccess(ZdzqResponse result) {

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            ex.printStackTrace();

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String description) {
                Log.d("LOG_TAG", "onAppOpenAttribution: SUBMIT_TYPE_PAY. onError " + description);
            }
        };
        AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "af_purchase", eventValue, listener);

    }

    /**
     * Copies every entry of map into jsonObject, overwriting keys that already exist, and returns
     * that same object.
     */
    private JSONObject mergeMap(Map<String, Object> map, JSONObject jsonObject) throws JSONException {
        for (String key : map.keySet()) {
            jsonObject.put(key, map.get(key));
        }
        return jsonObject;

    }

    /**
     * 判断AF是否准备完成
     *
     * @return 是否完成
     */
    private boolean isAfReady() {
        // Both conditions are needed: the AF ads switch in SDKData, and a UID, which only startAf
        // stores.
        return SDKData.isAfAdsEnabled() && !TextUtils.isEmpty(SDKData.getAfID());
    }


}
