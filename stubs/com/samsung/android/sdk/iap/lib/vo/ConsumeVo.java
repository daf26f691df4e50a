// Stand-in for the Samsung IAP SDK's consume result (the SDK is served by no registry).
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo extends BaseVo {
    public ConsumeVo(String jsonString) { super(jsonString); }

    public String getPurchaseId() { return json.optString("purchaseId"); }
}
