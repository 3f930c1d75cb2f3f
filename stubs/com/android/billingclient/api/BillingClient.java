// Stand-in for the Play Billing Library (README.md).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** Its own builder. Stands in for the Play store too, which owns only what a test puts in ownedPurchases. */
public class BillingClient {
    public static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");
    private BiConsumer<BillingResult, List<Purchase>> purchasesUpdatedListener;
    private int connectionState = ConnectionState.DISCONNECTED;

    public interface ConnectionState { int DISCONNECTED = 0, CONNECTED = 2, CLOSED = 3; }
    public interface ProductType { String INAPP = "inapp"; }
    public interface BillingResponseCode { int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8; }

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient setListener(BiConsumer<BillingResult, List<Purchase>> listener) { purchasesUpdatedListener = listener; return this; }
    public BillingClient enablePendingPurchases() { return this; }
    public BillingClient build() { return this; }
    public int getConnectionState() { return connectionState; }
    public void endConnection() { connectionState = ConnectionState.CLOSED; }

    /**
     * Connects at once and always reports OK, whereas the real library connects asynchronously and
     * can report a failure or a later disconnection.
     */
    public void startConnection(BillingClientStateListener listener) {
        connectionState = ConnectionState.CONNECTED;
        listener.onBillingSetupFinished(OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, BiConsumer<BillingResult, List<ProductDetails>> listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) details.add(new ProductDetails(product.productId));
        listener.accept(OK, details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Opens no purchase screen: it always reports USER_CANCELED with a null list and returns
        // OK, whereas the real library starts the Play purchase flow.
        purchasesUpdatedListener.accept(new BillingResult(BillingResponseCode.USER_CANCELED, "Unpaid"), null);
        return OK;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, BiConsumer<BillingResult, List<Purchase>> listener) {
        listener.accept(OK, new ArrayList<>(ownedPurchases));
    }

    public void consumeAsync(ConsumeParams params, BiConsumer<BillingResult, String> listener) {
        Purchase purchase = owned(params.purchaseToken);
        ownedPurchases.remove(purchase);
        listener.accept(result(purchase), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = owned(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        listener.onAcknowledgePurchaseResponse(result(purchase));
    }

    private static Purchase owned(String token) {
        for (Purchase purchase : ownedPurchases) if (purchase.getPurchaseToken().equals(token)) return purchase;
        return null;
    }

    private static BillingResult result(Purchase owned) {
        return owned != null ? OK : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }
}
