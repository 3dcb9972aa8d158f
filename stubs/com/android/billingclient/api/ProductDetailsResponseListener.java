package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ProductDetailsResponseListener: gets the fetched and unfetched
 * products.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
