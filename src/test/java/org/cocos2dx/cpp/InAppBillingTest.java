/*
 * Checks the billing wrapper against a BillingClient whose store owns only what a test adds to
 * BillingClient.ownedPurchases and answers each call before it returns. setUp builds a fresh
 * activity and wrapper per test, recording setup codes in states, purchase-update codes in updates
 * and other callbacks' codes in codes, which each test then asserts on.
 */
package org.cocos2dx.cpp;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;
import static com.android.billingclient.api.BillingClient.ConnectionState.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    private final List<Integer> states = new ArrayList<>(), updates = new ArrayList<>(), codes = new ArrayList<>();
    private final Purchase purchase = new Purchase("token1");
    private Activity activity;
    private InAppBilling billing;

    @Before
    public void setUp() {
        // ownedPurchases is static, so it is emptied here to keep purchases added by one test out
        // of the next.
        BillingClient.ownedPurchases.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing = new InAppBilling(activity, states::add, (code, purchases) -> updates.add(code), codes::add);
    }

    @Test
    public void connectsAndReportsTheState() {
        assertEquals(List.of(OK), states);
        assertEquals(CONNECTED, billing.getConnectionState());
    }

    @Test
    public void queriesProductDetailsAndKeepsOnlyTheLatest() {
        billing.queryProductDetailsAsync(List.of("coins_100", "remove_ads"), codes::add);
        assertEquals(2, billing.getProductDetailsParams().size());
        // The second query replaces the kept details rather than adding to them: two products give
        // 2 params, then one product gives 1.
        billing.queryProductDetailsAsync(List.of("remove_ads"), codes::add);
        assertEquals(List.of(OK, OK), codes);
        assertEquals(1, billing.getProductDetailsParams().size());
    }

    @Test
    public void launchesTheFlowAndGetsTheUnpaidAnswer() {
        billing.queryProductDetailsAsync(List.of("coins_100"), codes::add);
        assertEquals(OK, billing.launchBillingFlow(activity, billing.getProductDetailsParams()));
        // launchBillingFlow itself returns OK, yet the store reports USER_CANCELED to the
        // purchases-updated listener, so only updates gets the cancel code.
        assertEquals(List.of(USER_CANCELED), updates);
    }

    @Test
    public void queriesOwnedPurchasesAndOnResumeRefreshesThemIntoANewList() {
        BillingClient.ownedPurchases.add(purchase);
        billing.queryPurchasesAsync(codes::add);
        List<Purchase> before = billing.getArrayListPurchase();
        assertEquals(List.of(OK), codes);
        assertEquals(List.of(purchase), before);
        BillingClient.ownedPurchases.add(new Purchase("token2"));
        // before still holds one item after this refresh, which shows onResume stores a new list
        // instead of changing the old one.
        billing.onResume();
        assertEquals(1, before.size());
        assertEquals(2, billing.getArrayListPurchase().size());
    }

    @Test
    public void consumesAndReportsAnItemNoLongerOwned() {
        BillingClient.ownedPurchases.add(purchase);
        billing.consumeAsync(purchase, codes::add);
        assertTrue(billing.getErrorMessage().isEmpty());
        // The first consume removed token1 from ownedPurchases, so this one gets ITEM_NOT_OWNED
        // and adds one error message.
        billing.consumeAsync(purchase, codes::add);
        assertEquals(List.of(OK, ITEM_NOT_OWNED), codes);
        assertEquals(1, billing.getErrorMessage().size());
        assertTrue(billing.getErrorMessage().get(0).startsWith("Error while consuming : "));
    }

    @Test
    public void acknowledgesOnceAndSkipsAnAcknowledgedPurchase() {
        BillingClient.ownedPurchases.add(purchase);
        billing.acknowledgePurchase(purchase, result -> codes.add(result.getResponseCode()));
        assertTrue(purchase.isAcknowledged());
        // purchase is already acknowledged, so the wrapper makes no second request and codes keeps
        // a single OK.
        billing.acknowledgePurchase(purchase, result -> codes.add(result.getResponseCode()));
        assertEquals(List.of(OK), codes);
    }

    @Test
    public void endsTheConnection() {
        billing.endConnection();
        assertEquals(CLOSED, billing.getConnectionState());
    }
}
