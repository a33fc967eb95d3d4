/*
 * Stand-in for the Play Store in-app billing helper's Inventory, which no registry serves.
 * The products owned: none, unless a test has called IabHelper.setOwnedProducts.
 */
package jaldanor.util.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory() {
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
