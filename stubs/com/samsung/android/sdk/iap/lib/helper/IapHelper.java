// Stand-in for the Samsung IAP SDK's helper (the SDK is served by no registry): no Galaxy Store billing service here, so every call answers "service unavailable" and nothing is ever paid.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public class IapHelper {
    private static IapHelper instance;

    private HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {}

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) instance = new IapHelper();
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) { operationMode = mode; }

    private static ErrorVo unavailable() {
        return new ErrorVo(HelperDefine.IAP_ERROR_SERVICE_UNAVAILABLE, "Galaxy Store billing service is not installed.", "");
    }

    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        listener.onGetProducts(unavailable(), null);
    }

    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        listener.onGetOwnedProducts(unavailable(), null);
    }

    /** Answers the error with an empty purchase, which the error marks as not made. */
    public boolean startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        listener.onPayment(unavailable(), new PurchaseVo("{}"));
        return false;
    }

    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        listener.onConsumePurchasedItems(unavailable(), null);
    }

    public void dispose() {
        synchronized (IapHelper.class) {
            if (instance == this) instance = null;
        }
    }
}
