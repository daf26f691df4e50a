// Stand-in for the ONE store SDK's purchase (the SDK is served by no registry): fields read from its signed JSON.
package com.gaa.sdk.iap;

import org.json.JSONObject;

public class PurchaseData {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseData(String originalJson, String signature) throws org.json.JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    public String getOrderId() { return json.optString("orderId"); }
    public String getPurchaseId() { return json.optString("purchaseId"); }
    public String getPackageName() { return json.optString("packageName"); }
    public String getProductId() { return json.optString("productId"); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public String getDeveloperPayload() { return json.optString("developerPayload", null); }
    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
    public int getPurchaseState() { return json.optInt("purchaseState", -1); }
    public int getQuantity() { return json.optInt("quantity", 1); }

    @Override
    public String toString() { return "PurchaseData(" + originalJson + ")"; }
}
