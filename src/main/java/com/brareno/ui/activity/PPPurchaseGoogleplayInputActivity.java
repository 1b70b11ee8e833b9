package com.brareno.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brareno.base.exception.PPPurchaseException;
import com.brareno.core.ApiCallback;
import com.brareno.core.LogLevel;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.PayErrorCode;
import com.brareno.core.model.purchase.ProductType;
import com.brareno.ui.billing.googleplay.IabException;
import com.brareno.ui.billing.googleplay.IabHelper;
import com.brareno.ui.billing.googleplay.IabResult;
import com.brareno.ui.billing.googleplay.Purchase;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

import org.json.JSONObject;

/**
 * The Google Play purchase screen; PPPurchaseActivity loads it by name. For a logged-in member it
 * asks the platform for a pay id, buys the product in the store with the pay id as developer
 * payload, has the platform verify the store's purchase, consumes a consumable and reports
 * onPurchase; any failure is reported as onPurchaseFail. Then it finishes.
 */
public class PPPurchaseGoogleplayInputActivity extends PPBaseActivity {
    /**
     * Passed to launchPurchaseFlow. handleActivityResult matches the store's result against it.
     */
    private static final int REQ_PURCHASE = 100;

    private IabHelper mHelper;
    private String storeInAppId;
    private String userPayload;
    private String payId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a valid SDK instance the screen finishes at once, before any store setup.
        if (!Utility.checkValidInstance(true)) {
            finish();
            return;
        }
        storeInAppId = getIntent().getStringExtra("INAPP_ID");
        userPayload = getIntent().getStringExtra("USER_PAYLOAD");

        mHelper = new IabHelper(this);
        mHelper.enableDebugLogging(PPCore.isLoggable(LogLevel.DEBUG));
        // Setup is asynchronous. A pay id is requested only once billing is ready, so none is made
        // when the store is unavailable.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess())
                    requestPayId();
                else
                    fail(PPPurchaseGoogleLocalPrice.createMarketException(result.getResponse()));
            }
        });
    }

    private void requestPayId() {
        PPCore.getInstance().requestPayId(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject value) {
                // Kept for verification and for reporting. It is also sent to the store as
                // developer payload, which ties the store's purchase to this pay id.
                payId = value.optString("pay_id");
                // The item type comes from the platform's answer, not from the caller.
                mHelper.launchPurchaseFlow(PPPurchaseGoogleplayInputActivity.this, storeInAppId,
                        value.optString("product_type"), REQ_PURCHASE, purchaseFinished, payId);
            }

            @Override
            public void onError(Throwable e) {
                ApiFailException ae = e instanceof ApiFailException ? (ApiFailException) e : null;
                // An exceeded pay limit that comes with its details gets its own callback. optLong
                // gives 0 for a missing limit or remaining amount. The product type is always
                // reported as CONSUMABLE.
                if (ae != null && PayErrorCode.API_ERR_PAY_LIMIT_EXCEED.code.equals(ae.resultCode) && ae.resultValue != null) {
                    long payLimit = ae.resultValue.optLong("pay_limit");
                    long remaining = ae.resultValue.optLong("pay_remaining_amount");
                    JSONManager.invokeOnPurchaseFailPayLimit(storeInAppId, System.currentTimeMillis(), payLimit, remaining,
                            new PPPurchaseException(PPConfig.PG.GOOGLEPLAY, ae.resultCode, ProductType.CONSUMABLE,
                                    storeInAppId, ae.resultMsg, payLimit, remaining));
                    // Finishes directly: fail would report a second failure for the same purchase.
                    finish();
                } else {
                    fail(e);
                }
            }
        }, storeInAppId, false, userPayload);
    }

    private final IabHelper.OnIabPurchaseFinishedListener purchaseFinished = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            // Any store failure is turned into a market exception built from the store's response
            // code.
            if (!result.isSuccess()) {
                fail(PPPurchaseGoogleLocalPrice.createMarketException(result.getResponse()));
                return;
            }
            // Verifies before consuming, so a purchase the platform rejects is not consumed in the
            // store.
            PPCore.getInstance().verifyPurchase(new ApiCallback<String>() {
                @Override
                public void onSuccess(String transactionId) {
                    try {
                        // Only in-app items are consumed. Other item types stay owned.
                        if (IabHelper.ITEM_TYPE_INAPP.equals(purchase.getItemType()))
                            mHelper.consume(purchase);
                    } catch (IabException e) {
                        // Reported as a failure even though the platform already verified the
                        // purchase.
                        fail(PPPurchaseGoogleLocalPrice.createMarketException(e.getResult().getResponse()));
                        return;
                    }
                    JSONManager.invokeOnPurchase(purchase.getSku(), transactionId, purchase.getItemType(), payId,
                            purchase.getDeveloperPayload(), userPayload, purchase.getToken(), purchase.getPurchaseTime(), false);
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    fail(e);
                }
            }, payId, purchase.getOriginalJson(), purchase.getSignature());
        }
    };

    /**
     * Every failure path goes through here, so each one reports once and then finishes.
     */
    private void fail(Throwable e) {
        JSONManager.invokeOnPurchaseFail(storeInAppId, System.currentTimeMillis(), e);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees the result first. Results it does not take, or any result when setup
        // never ran, go to Activity.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the screen finished before creating the helper.
        if (mHelper != null)
            mHelper.dispose();
    }
}
