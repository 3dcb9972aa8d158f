/*
 * Sends the game's pay map as a PaymentRequest and, on a good reply, adds the order fields to that
 * same map in place before handing it to OrderCallback. The outcome arrives in the CommonCallback
 * passed with the request, so createOrder itself reports nothing. A success leaves the loading
 * dialog open and the pay flag set; whoever implements OrderCallback must close them. Every
 * failure path goes through endPayment.
 */
package com.mivira.sdk.core.main;

import android.app.Activity;

import com.mivira.sdk.core.http.ApiException;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.PaymentRequest;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import event.PayResult;

/**
 * Creates the SDK order for a payment. On success the pay map gets payMOrderId, tips_type and tips
 * from the server and goes to the callback. Any failure ends the payment here: the loading dialog
 * closes, the pay-in-progress flag clears and a pay failure is posted.
 */
public class MultiPlatformOrder {

    public void createOrder(Activity activity, final HashMap<String, String> data, final OrderCallback callback) {
        PaymentRequest request = new PaymentRequest(data);
        x.http().post(request, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse result) {
                try {
                    // fvxpmfh and tips_type are required; tips may be absent.
                    JSONObject json = new JSONObject(result.data);
                    // getString throws when a key is missing, which sends the payment to
                    // endPayment. optString instead gives an empty string, so a reply without tips
                    // still succeeds with tips set to "".
                    data.put("payMOrderId", json.getString("fvxpmfh"));
                    data.put("tips_type", json.getString("tips_type"));
                    data.put("tips", json.optString("tips"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    endPayment("pay order data error.");
                    return;
                }
                // Reached only when all three puts succeed. The return in the catch keeps a failed
                // order from reaching the callback.
                callback.onOrderCreated(data);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Server errors carry their own message; any other failure is a network error.
                if (ex instanceof ApiException) {
                    endPayment(((ApiException) ex).getErrorMessage());
                } else {
                    endPayment("network error. please check.");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                endPayment("pay order cancelled.");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void endPayment(String msg) {
        // Closes the dialog and clears the pay flag before posting, so listeners of the failure
        // find the payment already ended.
        LoadingDialog.dismiss();
        SDKData.setPayInProgress(false);
        Bus.getDefault().post(PayResult.failure(msg));
    }

    /**
     * Receives the pay map once the SDK order exists.
     */
    public interface OrderCallback {
        void onOrderCreated(HashMap<String, String> params);
    }
}
