// Stand-in for Google Play Billing (com.android.billingclient, billing 3 API; a billing service): it answers unpaid.
package com.android.billingclient.api;

/** Nothing is owned, so the purchase token is not kept. */
public final class AcknowledgePurchaseParams {
    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
