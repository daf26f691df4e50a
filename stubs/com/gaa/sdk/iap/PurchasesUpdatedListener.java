// Stand-in for the ONE store SDK's purchase-flow listener (the SDK is served by no registry).
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchaseDataList);
}
