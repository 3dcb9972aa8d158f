package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's BillingClient: it connects at once, lists every non-empty
 * product id asked for, and answers a launched purchase flow unpaid (USER_CANCELED) unless a test
 * has called {@link #payNextPurchase()}. A paid flow delivers a Purchase built from the product and
 * the obfuscated account and profile ids the flow was given; that purchase stays owned (returned by
 * queryPurchasesAsync, ITEM_ALREADY_OWNED on a new flow for the product) until consumeAsync consumes
 * its token. Owned purchases are kept for the process, like the Play Store keeps them for the
 * account. Every listener is called later on the main looper.
 */
public class BillingClient {

    /** Response codes of a BillingResult. */
    public @interface BillingResponseCode {
        /**
         * Play Billing's SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE, ITEM_UNAVAILABLE,
         * FEATURE_NOT_SUPPORTED and NETWORK_ERROR codes are absent, and the stub never answers
         * with them.
         */
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public @interface ProductType {
        /**
         * Play Billing's SUBS type is absent; queryPurchasesAsync lists owned purchases only for
         * INAPP and answers an empty OK list for any other type.
         */
        String INAPP = "inapp";
    }

    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    /**
     * Read and cleared when a flow is launched, not when it answers, so a flow that ends
     * ITEM_ALREADY_OWNED still uses up a payNextPurchase call.
     */
    private static boolean payNext;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Test-only call (not in the real library): the next launched purchase flow completes paid
     * instead of being cancelled. It applies to one flow only.
     */
    public static void payNextPurchase() {
        payNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /** Answers the owned, unconsumed purchases of the asked type. */
    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            if (!ready) {
                responseListener.onQueryPurchasesResponse(disconnected(), purchases);
                return;
            }
            if (ProductType.INAPP.equals(params.productType)) {
                purchases.addAll(ownedPurchases);
            }
            responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
    }

    /** Every non-empty product id is known to the stand-in's store; an empty one is unfetched. */
    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        post(() -> {
            List<ProductDetails> details = new ArrayList<>();
            List<UnfetchedProduct> unfetched = new ArrayList<>();
            if (!ready) {
                responseListener.onProductDetailsResponse(disconnected(), new QueryProductDetailsResult(details, unfetched));
                return;
            }
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (product.productId == null || product.productId.isEmpty()) {
                    unfetched.add(new UnfetchedProduct(product.productId, product.productType));
                } else {
                    details.add(new ProductDetails(product.productId));
                }
            }
            responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), new QueryProductDetailsResult(details, unfetched));
        });
    }

    /**
     * Shows no purchase screen: the result of the flow reaches the PurchasesUpdatedListener later.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (params.productDetailsParamsList == null || params.productDetailsParamsList.isEmpty()) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product details given");
        }
        final ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        final boolean paid = payNext;
        payNext = false;
        post(() -> {
            for (Purchase owned : ownedPurchases) {
                if (product.productId.equals(owned.getProductId())) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned"), null);
                    return;
                }
            }
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                return;
            }
            Purchase purchase = newPurchase(product, params);
            ownedPurchases.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** Removes the owned purchase holding the token; an unknown token is ITEM_NOT_OWNED. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        post(() -> {
            if (!ready) {
                responseListener.onConsumeResponse(disconnected(), params.purchaseToken);
                return;
            }
            for (Purchase owned : ownedPurchases) {
                if (owned.getPurchaseToken().equals(params.purchaseToken)) {
                    ownedPurchases.remove(owned);
                    responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
                    return;
                }
            }
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
        });
    }

    /**
     * The purchase JSON uses the Play field names; its token is derived from the package, product,
     * ids and time, and the signature from the JSON.
     */
    private Purchase newPurchase(ProductDetails product, BillingFlowParams params) {
        long time = System.currentTimeMillis();
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + "|" + product.productId + "|"
                + params.obfuscatedAccountId + "|" + params.obfuscatedProfileId + "|" + time).getBytes()).toString();
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID().toString().toUpperCase());
            json.put("packageName", context.getPackageName());
            json.put("productId", product.productId);
            json.put("purchaseTime", time);
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", token);
            json.put("quantity", 1);
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            String originalJson = json.toString();
            // The signature is a name UUID of the JSON, not the Base64 RSA signature Play gives,
            // so it will not verify against an app's Play public key.
            return new Purchase(originalJson, UUID.nameUUIDFromBytes(originalJson.getBytes()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Builds a BillingClient; a listener for purchase updates is needed. */
    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The stand-in never leaves a purchase pending, so the parameters change nothing. */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /** The stand-in's connection is never lost, so there is nothing to reconnect. */
        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            // Only a missing listener throws here; Play Billing's build also throws when
            // enablePendingPurchases was not called.
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }
}
