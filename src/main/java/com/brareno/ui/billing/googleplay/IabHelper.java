package com.brareno.ui.billing.googleplay;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Talks to the Google Play billing service: setup, inventory queries and purchase results.
 */
public class IabHelper {
    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // IabHelper error codes
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * Told when startSetup ends.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Told when queryInventoryAsync ends; inv is null on failure.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    private final Context context;
    private boolean debugLog = false;

    public IabHelper(Context ctx) {
        this.context = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Connects to the billing service; the listener is told the result.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        throw new UnsupportedOperationException("IabHelper.startSetup: issue 6 (Google Play billing)");
    }

    /**
     * Queries the store for the purchases and, when querySkuDetails is true, for the details of
     * the given products; the listener is told the result.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        throw new UnsupportedOperationException("IabHelper.queryInventoryAsync: issue 6 (Google Play billing)");
    }

    /**
     * Handles the result of a purchase started by this helper.
     *
     * @return true when the result was this helper's, false when the caller has to handle it
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        throw new UnsupportedOperationException("IabHelper.handleActivityResult: issue 6 (Google Play billing)");
    }
}
