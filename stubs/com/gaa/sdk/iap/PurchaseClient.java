// Stand-in for the ONE store SDK's billing client (the SDK is served by no registry): no ONE store service here, so every call answers "service unavailable" and nothing is ever paid.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class PurchaseClient {

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {}
    }

    private final PurchasesUpdatedListener listener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    private static IapResult unavailable() {
        return new IapResult(IapResult.RESULT_SERVICE_UNAVAILABLE, "ONE store service is not installed.");
    }

    public void startConnection(PurchaseClientStateListener stateListener) {
        connectionState = ConnectionState.DISCONNECTED;
        stateListener.onSetupFinished(unavailable());
    }

    public void endConnection() { connectionState = ConnectionState.CLOSED; }

    public int getConnectionState() { return connectionState; }

    public boolean isReady() { return connectionState == ConnectionState.CONNECTED; }

    public void getStoreInfoAsync(StoreInfoListener storeInfoListener) {
        storeInfoListener.onStoreInfoResponse(unavailable(), null);
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        detailsListener.onProductDetailsResponse(unavailable(), Collections.emptyList());
    }

    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        IapResult result = unavailable();
        if (listener != null) listener.onPurchasesUpdated(result, null);
        return result;
    }

    public void queryPurchasesAsync(String productType, PurchasesListener purchasesListener) {
        purchasesListener.onPurchasesResponse(unavailable(), Collections.emptyList());
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        consumeListener.onConsumeResponse(unavailable(), params.getPurchaseData());
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private String base64PublicKey;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        public Builder setBase64PublicKey(String base64PublicKey) { this.base64PublicKey = base64PublicKey; return this; }
        public PurchaseClient build() { return new PurchaseClient(listener); }
    }
}
