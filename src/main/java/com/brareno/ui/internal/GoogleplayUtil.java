package com.brareno.ui.internal;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;

/**
 * Google Play purchase steps that run outside the purchase screen.
 */
public class GoogleplayUtil {

    /**
     * Tells the platform that the game gave the item of the purchase.
     */
    public static void finishPurchase(final String transactionId, final String payId) {
        // Both outcomes are only logged; the caller gets no result back. The transaction and pay
        // ids are logged to trace each one.
        PPCore.getInstance().finishPurchase(new ApiCallbackAdapter<String>() {
            @Override
            public void onSuccess(String result) {
                PPLog.d("pplus_iap", "finishPurchase done: " + transactionId + ", " + payId);
            }

            @Override
            public void onError(Throwable e) {
                PPLog.e("pplus_iap", "finishPurchase failed: " + transactionId + ", " + payId + " " + e);
            }
        }, transactionId, payId);
    }
}
