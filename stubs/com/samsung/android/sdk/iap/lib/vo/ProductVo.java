// Stand-in for the Samsung IAP SDK's product (the SDK is served by no registry).
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo extends BaseVo {
    public ProductVo(String jsonString) { super(jsonString); }

    public String getItemName() { return json.optString("itemName"); }
    public String getItemDesc() { return json.optString("itemDesc"); }
    public String getItemPriceString() { return json.optString("itemPriceString"); }
    public double getItemPrice() { return json.optDouble("itemPrice", 0.0); }
    public String getCurrencyCode() { return json.optString("currencyCode"); }
}
