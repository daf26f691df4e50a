// Stand-in for the ONE store SDK's product (the SDK is served by no registry): fields read from its JSON.
package com.gaa.sdk.iap;

import org.json.JSONObject;

public class ProductDetail {
    private final JSONObject json;

    public ProductDetail(String jsonString) throws org.json.JSONException {
        json = new JSONObject(jsonString);
    }

    public String getProductId() { return json.optString("productId"); }
    public String getType() { return json.optString("type"); }
    public String getTitle() { return json.optString("title"); }
    public String getPrice() { return json.optString("price"); }
    public String getPriceCurrencyCode() { return json.optString("priceCurrencyCode"); }
    public String getPriceAmountMicros() { return json.optString("priceAmountMicros", "0"); }

    @Override
    public String toString() { return "ProductDetail(" + json + ")"; }
}
