// Stand-in for the Play Billing Library (README.md).
package com.android.billingclient.api;

/** Its own builder. The store sells one-time products only. */
public class QueryPurchasesParams {
    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }
    public QueryPurchasesParams setProductType(String productType) { return this; }
    public QueryPurchasesParams build() { return this; }
}
