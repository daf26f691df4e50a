// Stand-in for the ONE store SDK's store-info listener (the SDK is served by no registry).
package com.gaa.sdk.iap;

public interface StoreInfoListener {
    void onStoreInfoResponse(IapResult iapResult, String storeCode);
}
