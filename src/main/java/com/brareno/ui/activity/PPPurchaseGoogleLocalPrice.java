/*
 * Looks up localized prices for a list of Google Play in-app SKUs and reports them through
 * JSONManager, closing itself when done or on failure. The SKU list is read from the launching
 * intent and an IabHelper is started. Once setup succeeds, control alternates between retry and
 * queryinventory. retry moves the next batch of up to 20 SKUs into inputSkuList; queryinventory
 * fetches that batch asynchronously, records the prices, clears the batch and calls retry again.
 * The batch counter, the collected price list and the currency code are shared across these calls
 * and reset only when setup finishes. Setup and query failures are mapped to MarketFailException
 * codes and reported as a local price failure.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.brareno.core.LogLevel;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.billing.googleplay.IabHelper;
import com.brareno.ui.billing.googleplay.IabResult;
import com.brareno.ui.billing.googleplay.Inventory;
import com.brareno.ui.internal.JSONManager;

import java.util.ArrayList;

public class PPPurchaseGoogleLocalPrice extends PPBaseActivity {
    private final String TAG = "pplus_gg_payment";

    private ProgressBar mProgressBar;

    /**
     * Comma-joined form of the requested SKUs, used as the identifier when a failure is reported
     * after setup.
     */
    private String storeInAppId;

    private String mProductType;

    private String userPayload;

    /**
     * Full SKU list from the intent; retry slices it into batches using count.
     */
    private ArrayList<String> additionalSkuList;

    private final int REQ_PURCHASE = 100;
    private final int REQ_INCOMPLETE = 101;

    private final String PRODUCT_SUBS = "SUBSCRIPTION";
    private final String PRODUCT_CUNS = "CONSUMABLE";
    private final String PRODUCT_NONCUNS = "NONCONSUMABLE";

    private IabHelper mHelper;

    /**
     * Current batch: filled by retry, sent by queryinventory, then cleared before the next retry.
     */
    private ArrayList<String> inputSkuList;

    /**
     * Number of batches already dispatched; batch n covers indexes n*20 up to, but not including,
     * (n+1)*20.
     */
    private int count;
    /**
     * Overwritten for every SKU read, so the reported currency is the one from the last SKU whose
     * details were read.
     */
    private String currency_code;
    /**
     * Flat list alternating SKU id and formatted price, for example [idA, priceA, idB, priceB].
     */
    private ArrayList productList;

    private static final String KEY_IS_PAY_LIMIT = "pp_is_pay_limit";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PPLog.d(TAG, "onCreate");

        additionalSkuList = new ArrayList<String>();
        inputSkuList = new ArrayList<String>();

        initExtraAndGoogleIAP();

    }

    private void initExtraAndGoogleIAP() {
        Bundle extra = getIntent().getExtras();
        // Both the intent extras and a valid PPImpl instance are required; otherwise the activity
        // closes without sending any callback.
        PPImpl impl = (PPImpl) PPImpl.getInstanceIfValid();
        if (extra != null && impl != null) {
            // The unchecked cast relies on the caller putting an ArrayList of SKU id strings under
            // "INAPP_ID".
            additionalSkuList = (ArrayList<String>) getIntent().getSerializableExtra("INAPP_ID");
            storeInAppId = TextUtils.join(",", additionalSkuList);
            PPLog.d(TAG, "[initExtraAndGoogleIAP] storeInAppId:" + storeInAppId);
            mHelper = new IabHelper(this);
            mHelper.enableDebugLogging(PPCore.isLoggable(LogLevel.DEBUG));
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    PPLog.d(TAG, "startSetup onIabSetupFinished : " + result);

                    // A failed setup is reported through callDelegateAndFinish with doShowDialog
                    // false, so it goes straight to the failure callback and closes.
                    if (!result.isSuccess()) {
                        PPLog.e(TAG, "startSetup error : " + result);
                        callDelegateAndFinish(createMarketException(result.getResponse()), false);

                    } else {
                        // Shared state is reset here so that batching starts at index 0 with an
                        // empty result.
                        count = 0;
                        currency_code = "";
                        productList = new ArrayList();
                        retry();
                    }


                }
            });
        } else {
            finish();
        }
    }

    private void queryinventory() {
        mHelper.queryInventoryAsync(true, inputSkuList, new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                if (!result.isSuccess()) {
                    PPLog.e(TAG, "queryInventoryAsync error : " + result);
                    // A failed batch ends the whole lookup; prices collected from earlier batches
                    // are not reported.
                    JSONManager.invokeOnLocalPriceFail(result.getMessage(), createMarketException(result.getResponse()));
                    finish();
                } else {
                    for (int i=0; i < inputSkuList.size(); i++){
                        // If a SKU has no details in the inventory, these calls throw. The catch
                        // logs the id and skips it, so unknown SKUs are dropped from the result
                        // instead of failing the batch.
                        try {
                                PPLog.e("인앱결제테스트 디테일 : ", inv.getSkuDetails(inputSkuList.get(i).toString()).toString());
                                PPLog.e("인앱결제테스트 price : ", inv.getSkuDetails(inputSkuList.get(i).toString()).getPrice());
                                PPLog.e("인앱결제테스트 productid : ", inv.getSkuDetails(inputSkuList.get(i).toString()).getSku());
                                PPLog.e("인앱결제테스트 currency : ", inv.getSkuDetails(inputSkuList.get(i).toString()).getPriceCurrencyCode());

                                currency_code = inv.getSkuDetails(inputSkuList.get(i).toString()).getPriceCurrencyCode();
                                productList.add(inv.getSkuDetails(inputSkuList.get(i).toString()).getSku());
                                productList.add(inv.getSkuDetails(inputSkuList.get(i).toString()).getPrice());
                        } catch (Exception e) {
                                PPLog.e("Wrong registered inapp_id : ", inputSkuList.get(i).toString());
                            e.printStackTrace();
                        }
                    }

                    // Clearing is required because retry appends to inputSkuList; without it,
                    // earlier SKUs would be queried again with every batch.
                    inputSkuList.clear();

                    retry();
                }

            }
        });

    }

    // Queries the SKU details in batches of 20; reports the collected prices once all batches are done.
    private void retry() {


        // Worked example with 45 SKUs, where size/20+1 is 3. At count 0, SKUs 0–19 are sent; at
        // count 1, 20–39; at count 2, 40–44. At count 3 the loop adds nothing and 3 < 3 fails, so
        // the prices are reported and the activity finishes.
        int end;
        if ((count + 1) * 20 < additionalSkuList.size()) {
            end = (count + 1) * 20;
        } else {
            end = additionalSkuList.size();
        }

        for (int i = count * 20; i < end; i++) {
            inputSkuList.add(additionalSkuList.get(i).toString());

        }

        // The decision to query again depends only on count, not on whether this call added any
        // SKUs.
        if (count < additionalSkuList.size() / 20 + 1) {
            count += 1;
            queryinventory();
        } else{
            JSONManager.invokeOnLocalPrice(productList, currency_code);
            finish();
        }
    }

    /**
     * Maps an IabHelper or billing response code to a MarketFailException; any code not listed
     * falls through to the unknown Google error.
     */
    public static MarketFailException createMarketException(int response) {
        MarketFailException mfe;
        switch (response) {
            case IabHelper.IABHELPER_SEND_INTENT_FAILED:
            case 1:
                mfe = new MarketFailException(ErrorCode.API_ERR_USING_NONCONSUMABLE);
                break;
            // user cancel
            case IabHelper.IABHELPER_USER_CANCELLED:
                mfe = new MarketFailException(ErrorCode.API_ERR_PAY_USER_CANCEL);
                break;
            case IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                mfe = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_NOT_SUPPORTED);
                break;
            case 4:
                mfe = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE);
                break;
            case 5:
                mfe = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_DEVELOPER);
                break;
            case 6:
                mfe = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_ERROR);
                break;
            case 7:
                mfe = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED);
                break;
            case 8:
                mfe = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED);
                break;
            default:
                mfe = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN);
                break;
        }
        return mfe;
    }

    /**
     * With doShowDialog false, the failure is reported against the joined SKU string and the
     * activity closes. With true, only the user-cancel code reports and closes.
     */
    private void callDelegateAndFinish(MarketFailException mfe, boolean doShowDialog) {
        if (doShowDialog) {
            if (mfe.resultCode.equals(ErrorCode.API_ERR_PAY_USER_CANCEL.code)) {
                JSONManager.invokeOnLocalPriceFail(storeInAppId, mfe);
                finish();
            } else if (mfe.resultCode.equals(ErrorCode.API_ERR_PAY_GOOGLE_NOT_SUPPORTED.code)) {
                getString(R.string.pp_googleplay_iab_unsupported, mfe.resultCode);
            } else if (mfe.resultCode.equals(ErrorCode.API_ERR_PAY_NEED_VERIFY.code)) {
                getString(R.string.pp_googleplay_iab_not_effectuate);
            } else if (mfe.resultCode.equals(ErrorCode.API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED.code)) {
                getString(R.string.pp_googleplay_iab_already_owned_subs_item);
            } else {
                getString(R.string.pp_googleplay_iab_errcode, mfe.resultCode);
            }
        } else {
            JSONManager.invokeOnLocalPriceFail(storeInAppId, mfe);
            finish();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        PPLog.d(TAG, "onDestroy");
        // The helper exists only once an extra list and a PPImpl were found, hence the null check
        // before disposing it.
        if (mHelper != null)
            mHelper.dispose();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly; no success or failure callback is sent through
        // JSONManager on this path.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) {
            PPLog.e(TAG, "onActivityResult : helper is null.");
            finish();
        } else {
            // Only REQ_PURCHASE results are handed to the helper, falling back to the base class
            // if it does not handle them. REQ_INCOMPLETE closes the activity, and any other code
            // is ignored.
            switch (requestCode) {
                case REQ_PURCHASE:
                    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                        super.onActivityResult(requestCode, resultCode, data);
                    } else {
                        Log.d(TAG, "onActivityResult handled by IABUtil.");
                    }
                    break;
                case REQ_INCOMPLETE:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

}
