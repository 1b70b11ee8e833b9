package standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Store's in-app billing (a billing service, not rebuilt here). Its
 * catalog is what its host adds (addProduct; the start's "store" command). A buy answers unpaid,
 * as a user who cancels, unless a test's own call to payNextBuy made the next one paid; a paid
 * purchase is owned, signed for the platform (PlatformServer.storeSignature), until consumed.
 * The host binds it for the billing service intent; answerBuy (or completeBuy alone, when the
 * app is gone) is its purchase screen.
 */
public class PlayStore extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /** The action of the buy intent: the store's purchase screen. */
    public static final String BUY_ACTION = "standin.PLAY_STORE_BUY";

    private final Context context;
    private final Map<String, JSONObject> catalog = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private String[] pendingBuy;
    private boolean payNextBuy;
    private int orders;

    public PlayStore(Context context) {
        this.context = context;
    }

    public synchronized void addProduct(String sku, String type, String price, String currency) throws JSONException {
        catalog.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price)
                .put("price_currency_code", currency).put("title", sku));
    }

    /** Only a test calls this: the next buy is paid. */
    public synchronized void payNextBuy() {
        payNextBuy = true;
    }

    public synchronized boolean isOwned(String sku) {
        for (String[] purchase : owned.values()) {
            if (purchase[2].equals(sku))
                return true;
        }
        return false;
    }

    /**
     * The purchase screen's answer to the buy asked for last: the data of the activity result,
     * with RESPONSE_CODE 0 and the signed purchase when paid, else 1 (the user cancelled).
     */
    public synchronized Intent completeBuy() throws JSONException {
        Intent result = new Intent();
        if (!payNextBuy || pendingBuy == null)
            return result.putExtra("RESPONSE_CODE", 1);
        payNextBuy = false;
        String token = UUID.randomUUID().toString();
        String data = new JSONObject().put("orderId", "GPA.0000-" + (++orders)).put("packageName", context.getPackageName())
                .put("productId", pendingBuy[0]).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", pendingBuy[2]).put("purchaseToken", token).toString();
        String signature = PlatformServer.storeSignature(data);
        owned.put(token, new String[]{pendingBuy[1], data, pendingBuy[0], signature});
        pendingBuy = null;
        return result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    /**
     * The purchase screen answers the buy that the screen asked for with requestCode, as the
     * system hands an activity result back.
     */
    public void answerBuy(Activity screen, int requestCode) throws Exception {
        Intent data = completeBuy();
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, requestCode,
                data.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = catalog.get(sku);
            if (product != null && type.equals(product.optString("type")))
                details.add(product.toString());
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle answer = new Bundle();
        if (!catalog.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 4);
        } else if (isOwned(sku)) {
            answer.putInt("RESPONSE_CODE", 7);
        } else {
            pendingBuy = new String[]{sku, type, developerPayload};
            answer.putInt("RESPONSE_CODE", 0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                    new Intent(BUY_ACTION).putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            if (purchase[0].equals(type)) {
                skus.add(purchase[2]);
                data.add(purchase[1]);
                signatures.add(purchase[3]);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }
}
