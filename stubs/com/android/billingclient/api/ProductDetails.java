package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ProductDetails: a product the store knows, passed on to a
 * purchase flow.
 */
public final class ProductDetails {
    /**
     * No getters, unlike Play Billing's ProductDetails.
     */
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
