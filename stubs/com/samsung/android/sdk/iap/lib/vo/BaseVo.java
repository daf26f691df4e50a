// Stand-in for the Samsung IAP SDK's value objects' common part (the SDK is served by no registry): fields read from the JSON the store gives.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo {
    private final String jsonString;
    protected final JSONObject json;

    public BaseVo(String jsonString) {
        this.jsonString = jsonString;
        JSONObject parsed;
        try {
            parsed = new JSONObject(jsonString);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        this.json = parsed;
    }

    public String getItemId() { return json.optString("itemId"); }
    public String getType() { return json.optString("type"); }
    public String getJsonString() { return jsonString; }

    public String dump() { return jsonString; }

    @Override
    public String toString() { return getClass().getSimpleName() + "(" + jsonString + ")"; }
}
