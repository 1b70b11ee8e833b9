package com.brareno.ui.billing.googleplay;

import java.util.HashMap;
import java.util.Map;

/**
 * The product details a query to the store returned, by product id.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

    /**
     * @return the details of the product, or null when the query did not return it
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        skuMap.put(d.getSku(), d);
    }
}
