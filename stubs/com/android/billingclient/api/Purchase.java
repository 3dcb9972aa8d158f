package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play Billing's Purchase: read from its purchase JSON (Play field names
 * purchaseToken, orderId, productId, purchaseState, obfuscatedAccountId, obfuscatedProfileId).
 * purchaseState holds the {@link PurchaseState} value itself.
 */
public class Purchase {

    /** Purchase states. */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    /**
     * Returns the raw field, 0 when absent; Play Billing maps any non-pending value to PURCHASED.
     */
    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    /** Null when the purchase carries neither obfuscated id. */
    public AccountIdentifiers getAccountIdentifiers() {
        if (!json.has("obfuscatedAccountId") && !json.has("obfuscatedProfileId")) {
            return null;
        }
        return new AccountIdentifiers(json.optString("obfuscatedProfileId", null));
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /**
     * Takes the place of Play Billing's getProducts list, which is absent.
     */
    String getProductId() {
        return json.optString("productId");
    }
}
