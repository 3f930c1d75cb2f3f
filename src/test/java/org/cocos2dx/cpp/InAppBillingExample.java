/*
 * Runs the billing wrapper once from start to end in a Robolectric activity and prints the codes
 * and counts its callbacks receive, so the output shows what each step answered. It connects,
 * loads details for the products named in the products system property, launches a flow, refreshes
 * purchases, acknowledges and consumes each owned one, then closes the connection.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Plays the game's activity; README.md has the command. */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppBilling billing = new InAppBilling(activity, code -> System.out.println("setup: " + code),
                (code, purchases) -> System.out.println("purchases updated: " + code + " " + purchases),
                code -> System.out.println("consumed: " + code));
        System.out.println("state: " + billing.getConnectionState());
        // The products property must be set, for example -Dproducts=coins_100,remove_ads; without
        // it getProperty gives null and split throws NullPointerException.
        billing.queryProductDetailsAsync(List.of(System.getProperty("products").split(",")), code ->
                System.out.println("details: " + code + ", flow params: " + billing.getProductDetailsParams().size()));
        System.out.println("launch: " + billing.launchBillingFlow(activity, billing.getProductDetailsParams()));
        billing.onResume();
        billing.queryPurchasesAsync(code -> System.out.println("owned: " + code + ", " + billing.getArrayListPurchase().size()));
        for (Purchase purchase : billing.getArrayListPurchase()) {
            billing.acknowledgePurchase(purchase, result -> System.out.println("acknowledged: " + result.getResponseCode()));
            billing.consumeAsync(purchase, code -> System.out.println("consumed: " + code));
        }
        billing.endConnection();
        System.out.println("state: " + billing.getConnectionState());
    }
}
