// Stand-in for the Play Billing Library (README.md).
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;
    boolean acknowledged;

    public Purchase(String purchaseToken) { this.purchaseToken = purchaseToken; }
    public String getPurchaseToken() { return purchaseToken; }
    public boolean isAcknowledged() { return acknowledged; }
}
