/*
 * Stand-in for the in-app billing inventory: the purchases the store knows of, by product id.
 */
package ru.mirilia.findwords.trivialdrive;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** Only a test's own call puts a purchase in; the stand-in store never sells one. */
    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
