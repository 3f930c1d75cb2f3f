/*
 * Wraps the Play Billing client for one-time in-app products, so callers get integer response
 * codes through small callback interfaces. The constructor builds the client and starts its
 * connection. It reports setup and disconnect codes, and every purchase update, to the supplied
 * listeners. A purchase normally runs queryProductDetailsAsync, then getProductDetailsParams, then
 * launchBillingFlow, and its outcome arrives through the purchase-update listener. Query results
 * are cached in instance lists that the getters hand out directly, and consume failures pile up as
 * text in errorMessage.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public class InAppBilling {
    private final int responseCode;
    private BillingClient billingClient;
    private final ArrayList<String> errorMessage = new ArrayList<>();
    /**
     * Replaced by a fresh list on each queryPurchasesAsync call, so a reference taken earlier from
     * getArrayListPurchase keeps the older results.
     */
    private List<Purchase> arrayListPurchase = new ArrayList<>();
    /**
     * Holds the product details from the latest product query; getProductDetailsParams builds its
     * billing-flow entries from it.
     */
    private final List<ProductDetails> arrayProductDetails = new ArrayList<>();
    public interface OnConsumeAsyncListener {
        void consumeAsync(int responseCode);
    }

    public interface OnPurchasesResponseListener {
        void queryPurchasesResponse(int responseCode);
    }

    public interface OnSkuDetailsResponseListener {
        void skuDetailsResponse(int responseCode);
    }

    public interface OnAcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);
    }

    public interface OnBillingClientStateListener{
        void onBillingClientState(int responseCode);
    }

    public interface OnPurchasesUpdatedListener {
        void purchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public InAppBilling(Context context, OnBillingClientStateListener onBillingClientStateListener, OnPurchasesUpdatedListener onPurchasesUpdatedListener, OnConsumeAsyncListener onConsumeAsyncListener) {
        responseCode = Integer.MAX_VALUE;
        // Every purchase update, including the result of a flow started by launchBillingFlow, is
        // passed on here as the raw response code and the purchase list.
        billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, list) -> onPurchasesUpdatedListener.purchasesUpdated(billingResult.getResponseCode(), list)).enablePendingPurchases().build();
        // Connection setup is asynchronous: the state listener gets the setup response code when
        // setup finishes, or Integer.MAX_VALUE when the service disconnects.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // we have lost connection to the billing client service
                onBillingClientStateListener.onBillingClientState(Integer.MAX_VALUE);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // response to say whether the client is ready or not
                onBillingClientStateListener.onBillingClientState(billingResult.getResponseCode());
            }
        });
    }

    /**
     * Refreshes the cached purchase list with a do-nothing callback, so the new results can only
     * be seen through getArrayListPurchase after the query returns.
     */
    public void onResume(){
        queryPurchasesAsync(responseCode -> {});
    }

    public BillingClient getBillingClient(){
        return billingClient;
    }

    /**
     * Returns the live list, so messages added by later consume failures show up in it, and
     * nothing in this class clears it.
     */
    public ArrayList<String> getErrorMessage() {
        return errorMessage;
    }

    public int getConnectionState(){
        return billingClient.getConnectionState();
    }

    /**
     * Only a connected client is ended; in any other state the call does nothing.
     */
    public void endConnection(){
        if (getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            billingClient.endConnection();
        }
    }

    public void queryPurchasesAsync(OnPurchasesResponseListener onPurchasesResponseListener){
        // The list is swapped before the query starts, so getArrayListPurchase returns an empty
        // list until the callback runs.
        arrayListPurchase = new ArrayList<>();
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                (billingResult, purchases) -> {
                    // Purchases are added before the listener fires, so the listener can already
                    // read them through getArrayListPurchase.
                    arrayListPurchase.addAll(purchases);
                    onPurchasesResponseListener.queryPurchasesResponse(billingResult.getResponseCode());
                }
        );
    }

    public List<Purchase> getArrayListPurchase(){
        return arrayListPurchase;
    }

    /**
     * Every id is queried as an in-app product; for example, ids a and b give two Product entries
     * in a single request.
     */
    public void queryProductDetailsAsync(List<String> skuList, final OnSkuDetailsResponseListener listener){
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (String item : skuList){
            list.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(item)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(list)
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // Clearing first means the cache holds only this query's results, never a
                    // merge with earlier ones.
                    arrayProductDetails.clear();
                    arrayProductDetails.addAll(productDetailsList);
                    listener.skuDetailsResponse(billingResult.getResponseCode());
                }
        );
    }

    /**
     * Wraps each cached product in its own params entry, in cache order; an empty cache gives an
     * empty list.
     */
    public List<BillingFlowParams.ProductDetailsParams> getProductDetailsParams(){
        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
        for (ProductDetails productDetails : arrayProductDetails){
            list.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        }
        return list;
    }

    public int launchBillingFlow(Activity activity, List<BillingFlowParams.ProductDetailsParams> paramsList){
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(paramsList)
                .build();
        // Only the immediate launch code is returned; the purchase itself arrives later through
        // the listener given to the constructor.
        return billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
    }

    public void consumeAsync(Purchase purchase, final OnConsumeAsyncListener listener){
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, (billingResult, outToken) -> {
            // A failed consume records its debug message, but the listener is still called with
            // the response code in both cases.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // Handle error responses.
                errorMessage.add(String.format("Error while consuming : %s", billingResult.getDebugMessage()));
            }
            listener.consumeAsync(billingResult.getResponseCode());
        });
    }

    public void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener){
        // An already acknowledged purchase is skipped, and in that case the listener is never
        // called.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
    }
}
