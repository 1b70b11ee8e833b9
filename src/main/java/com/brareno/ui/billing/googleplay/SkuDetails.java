package com.brareno.ui.billing.googleplay;

/**
 * Store details of one product: its id, its localized price and the price's currency.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;

    public SkuDetails(String sku, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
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
        return "SkuDetails:" + sku + ", price:" + price + ", currency:" + priceCurrencyCode;
    }
}
