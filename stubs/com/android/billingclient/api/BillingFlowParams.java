// Stand-in for the Play Billing Library (README.md).
package com.android.billingclient.api;

import java.util.List;

/** Its own builder, as is ProductDetailsParams. The store answers unpaid whatever the flow holds. */
public class BillingFlowParams {
    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) { return this; }
    public BillingFlowParams build() { return this; }

    public static class ProductDetailsParams {
        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails productDetails) { return this; }
        public ProductDetailsParams build() { return this; }
    }
}
