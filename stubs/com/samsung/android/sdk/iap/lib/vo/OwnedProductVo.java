// Stand-in for the Samsung IAP SDK's owned product (the SDK is served by no registry).
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo extends BaseVo {
    public OwnedProductVo(String jsonString) { super(jsonString); }

    public String getPurchaseId() { return json.optString("purchaseId"); }
    public String getPaymentId() { return json.optString("paymentId"); }
    public String getPurchaseDate() { return json.optString("purchaseDate"); }
    public String getPassThroughParam() { return json.optString("passThroughParam"); }
    public boolean isConsumable() { return json.optBoolean("consumable"); }
}
