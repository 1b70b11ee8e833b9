package com.brareno.ui.billing.googleplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query to the store returned: the product details, by product id, and the purchases the
 * user owns.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private final List<Purchase> purchases = new ArrayList<Purchase>();

    /**
     * @return the details of the product, or null when the query did not return it
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /**
     * The owned purchases, not consumed yet.
     */
    public List<Purchase> getAllPurchases() {
        // This is the inventory's own list, not a copy: changing it changes the inventory.
        return purchases;
    }

    void addPurchase(Purchase p) {
        purchases.add(p);
    }

    void addSkuDetails(SkuDetails d) {
        // A second entry with the same product id replaces the first.
        skuMap.put(d.getSku(), d);
    }
}
