package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's PendingPurchasesParams: which product kinds may be bought in
 * a pending state. The stand-in never leaves a purchase pending, so it holds nothing.
 */
public final class PendingPurchasesParams {

    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Builds the parameters. */
    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
