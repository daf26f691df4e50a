// Stand-in for the ONE store SDK's consume listener (the SDK is served by no registry).
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData);
}
