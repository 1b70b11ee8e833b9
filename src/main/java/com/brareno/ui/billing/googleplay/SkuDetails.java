package com.brareno.ui.billing.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one product, as the store's JSON gives them: its id, its localized price and
 * the price's currency.
 */
public class SkuDetails {
    private final String json;
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;

    public SkuDetails(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        this.json = json;
        // productId is required and getString throws JSONException without it. The price fields
        // are optional and read as "" when absent.
        this.sku = details.getString("productId");
        this.price = details.optString("price");
        this.priceCurrencyCode = details.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    /**
     * The formatted price, e.g. "₩1,200".
     */
    public String getPrice() {
        return price;
    }

    /**
     * The ISO 4217 code of the price's currency, e.g. "KRW".
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
