// Stand-in for the ONE store SDK's product query parameters (the SDK is served by no registry).
package com.gaa.sdk.iap;

import java.util.List;

public class ProductDetailsParams {
    private List<String> productIdList;
    private String productType;

    public static Builder newBuilder() { return new Builder(); }

    public List<String> getProductIdList() { return productIdList; }
    public String getProductType() { return productType; }

    public static class Builder {
        private final ProductDetailsParams params = new ProductDetailsParams();

        public Builder setProductIdList(List<String> productIdList) { params.productIdList = productIdList; return this; }
        public Builder setProductType(String productType) { params.productType = productType; return this; }
        public ProductDetailsParams build() { return params; }
    }
}
