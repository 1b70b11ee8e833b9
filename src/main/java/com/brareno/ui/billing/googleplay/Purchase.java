package com.brareno.ui.billing.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store made: its signed purchase data, as the store gave it, and the fields read
 * from it.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final JSONObject data;

    public Purchase(String itemType, String originalJson, String signature) throws JSONException {
        this.itemType = itemType;
        // The text is kept as given, since the signature covers that exact text, not a
        // re-serialized form.
        this.originalJson = originalJson;
        this.signature = signature;
        // Malformed data fails here with JSONException, so no half-built Purchase exists.
        this.data = new JSONObject(originalJson);
    }

    /** The store's item type, such as IabHelper.ITEM_TYPE_INAPP. */
    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        // optString yields "" rather than null for a missing field; optLong yields 0.
        return data.optString("productId");
    }

    public long getPurchaseTime() {
        return data.optLong("purchaseTime");
    }

    /** The payload given with the buy: the platform's pay id. */
    public String getDeveloperPayload() {
        return data.optString("developerPayload");
    }

    public String getToken() {
        return data.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
