// Stand-in for the ONE store SDK's connection listener (the SDK is served by no registry).
package com.gaa.sdk.iap;

public interface PurchaseClientStateListener {
    void onSetupFinished(IapResult iapResult);

    void onServiceDisconnected();
}
