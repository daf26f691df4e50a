// Stand-in for the ONE store SDK's owned-purchases listener (the SDK is served by no registry).
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchaseDataList);
}
