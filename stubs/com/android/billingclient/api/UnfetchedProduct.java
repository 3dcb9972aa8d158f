package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's UnfetchedProduct: a product asked for that the store does not
 * know.
 */
public final class UnfetchedProduct {
    private final String productId;
    private final String productType;

    UnfetchedProduct(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public String toString() {
        // The status is always PRODUCT_NOT_FOUND here, while in Play Billing an unfetched
        // product's status code can differ.
        return "UnfetchedProduct{productId='" + productId + "', productType='" + productType
                + "', status=PRODUCT_NOT_FOUND}";
    }
}
