/*
 * Forwards a purchase request to the input activity for the gateway and closes itself. onCreate
 * checks the SDK instance, reads the in-app id, payload and other extras, and clears the pay-limit
 * flag. It then calls showPurchaseView, which sets the flag, resolves the input activity class by
 * name for the GOOGLEPLAY gateway, and starts it with the in-app id and payload. Other gateways,
 * or a missing class, end the activity without starting anything.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.internal.Utility;

public class PPPurchaseActivity extends PPBaseActivity {

    /**
     * Cache key written false in onCreate and true when showPurchaseView begins.
     */
    private static final String KEY_IS_PAY_LIMIT = "pp_is_pay_limit";
    private boolean isFirstPay;

    public static final int REQUIRE_MEMBER_CONFIRM = 1;

    private String storeInAppId = "";
    private String productType = "";
	private String userPayload="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check validate instance.
        if (!Utility.checkValidInstance(true)) {
            finish();
            return;
        }

        PPLog.d("pplus_iap", "PPPurchaseActivity!!");
        storeInAppId = this.getIntent().getStringExtra("INAPP_ID");
        isFirstPay = getIntent().getBooleanExtra(
                "FIRST_PAY_YN", false);
        userPayload=getIntent().getStringExtra("USER_PAYLOAD");

        String ci = getIntent().getStringExtra("ci");
        String ciIssueDate = getIntent().getStringExtra("ci_issue_date");

        PPLog.d("pplus_iap", "storeInAppID : " + storeInAppId);
        PPDataCacheManager.putBoolean(KEY_IS_PAY_LIMIT, false);

        if (TextUtils.isEmpty(ci) && TextUtils.isEmpty(ciIssueDate)) {
        	showPurchaseView();
        }
        else {
        	showPurchaseView();
        }

        PPLog.d("pplus_iap",
                "isRequireAdultAuth : " + PPCore.getInstance().isRequireAdultAuth());
    }

    private void showPurchaseView() {
        Class<?> myClass = null;
        try {
            PPDataCacheManager.putBoolean(KEY_IS_PAY_LIMIT, true);

            // Only GOOGLEPLAY resolves a class; for other gateways myClass stays null and the
            // activity finishes below.
            switch (PPCore.getInstance().getConfig().optionalConfig.pg) {
                case GOOGLEPLAY:
                    myClass = Class.forName("com.brareno.ui.activity.PPPurchaseGoogleplayInputActivity");
                    break;

                default:
                    break;
            }

        } catch (ClassNotFoundException e) {
            String fileName = "Purchase jar";

            switch (PPCore.getInstance().getConfig().optionalConfig.pg) {
                case GOOGLEPLAY:
                    fileName = "pp_googlePayment.jar";
                    break;

                default:
                    break;
            }

            // A ClassNotFoundException means the payment library is not on the classpath; the log
            // names the jar, and the caller receives RESULT_CANCELED.
            Log.e("pplus_iap", "Failed to load " + fileName + " file. Do you include this file to the project classpath?");
            setResult(RESULT_CANCELED);
            finish();
            return;
        } catch (java.lang.IllegalStateException e) {
            Log.w("pplus_iap", "onCreate_ISE! in Unity, there is a starnge phenomenon, when memory leak..");
            // On IllegalStateException the method returns without finishing the activity.
            return;
        }
        
       if(myClass == null)
        {
            finish();
        }
        else
        {
            // Only INAPP_ID and USER_PAYLOAD are forwarded; finishing right after startActivity
            // leaves only the input activity open.
            Intent i = new Intent(this, myClass);
            i.putExtra("INAPP_ID", storeInAppId);
          i.putExtra("USER_PAYLOAD", userPayload);
            startActivity(i);
            finish();
        }
    }
}
