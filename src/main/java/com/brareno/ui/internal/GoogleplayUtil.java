package com.brareno.ui.internal;

/**
 * Google Play purchase helpers.
 */
public final class GoogleplayUtil {

    private GoogleplayUtil() {
    }

    public static void finishPurchase(String transactionId, String payId) {
        throw new UnsupportedOperationException("GoogleplayUtil.finishPurchase: issue 6 (purchases)");
    }
}
