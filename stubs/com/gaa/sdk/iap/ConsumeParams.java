// Stand-in for the ONE store SDK's consume parameters (the SDK is served by no registry).
package com.gaa.sdk.iap;

public class ConsumeParams {
    private PurchaseData purchaseData;

    public static Builder newBuilder() { return new Builder(); }

    public PurchaseData getPurchaseData() { return purchaseData; }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseData(PurchaseData purchaseData) { params.purchaseData = purchaseData; return this; }
        public ConsumeParams build() { return params; }
    }
}
