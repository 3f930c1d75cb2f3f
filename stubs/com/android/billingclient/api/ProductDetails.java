// Stand-in for the Play Billing Library (README.md).
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;

    ProductDetails(String productId) { this.productId = productId; }
}
