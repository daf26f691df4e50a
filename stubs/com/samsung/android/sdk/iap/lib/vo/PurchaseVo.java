// Stand-in for the Samsung IAP SDK's payment result (the SDK is served by no registry).
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo extends BaseVo {
    public PurchaseVo(String jsonString) { super(jsonString); }

    public String getPurchaseId() { return json.optString("purchaseId"); }
    public String getPaymentId() { return json.optString("paymentId"); }
    public String getPurchaseDate() { return json.optString("purchaseDate"); }
    public String getPassThroughParam() { return json.optString("passThroughParam"); }
}
