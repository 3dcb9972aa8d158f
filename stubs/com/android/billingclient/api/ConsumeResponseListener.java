package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ConsumeResponseListener: gets the result of a consume and the
 * token it was asked for.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
