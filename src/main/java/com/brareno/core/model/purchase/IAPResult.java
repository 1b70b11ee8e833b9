/*
 * Holds the outcome of one in-app purchase: order and product ids, payloads, purchase tokens, a
 * time, and result, effected and canceled flags. The product type is kept as a string, "subs" or
 * "inapp", and the enum accessors translate it in both directions. The fields are package-private,
 * so code in this package can set them directly.
 */
package com.brareno.core.model.purchase;

import java.io.Serializable;

public class IAPResult implements Serializable {
    String orderId;
    String productId;
    /**
     * Stored as text. setProductType(String) keeps any value unchanged, while the enum overload
     * writes only "subs" or "inapp".
     */
    String productType;
    String payId;
    String inappId;
    String developerPayload;
    String userPayload;
    String purchaseToken;
    String googlePurchaseToken;
    long time;
    boolean result;
    boolean isEffected;
    boolean isCanceled;
    long wrongMember;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayId() {
        return payId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Only the exact string "subs" maps to SUBSCRIPTION; "inapp", null or any other text maps to
     * CONSUMABLE.
     */
    public ProductType getProductTypeEnum() {
        return "subs".equals(this.productType) ? ProductType.SUBSCRIPTION : ProductType.CONSUMABLE;
    }

    /**
     * Any value other than SUBSCRIPTION, null included, is written as "inapp", so CONSUMABLE
     * round-trips through getProductTypeEnum unchanged.
     */
    public void setProductType(ProductType productType) {
        this.productType = productType == ProductType.SUBSCRIPTION ? "subs" : "inapp";
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getUserPayload() {
        return userPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getGooglePurchaseToken() {
        return googlePurchaseToken;
    }

    public long getTime() {
        return time;
    }

    public long getWrongMember() {
        return wrongMember;
    }

    /**
     * result, isEffected, isCanceled and wrongMember have no setter in this class. Changing them
     * from false or 0 needs same-package access or a mechanism that bypasses setters, such as
     * deserialization.
     */
    public boolean getResult() {
        return result;
    }

    public boolean getIsEffected() {
        return isEffected;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public String getInappId() {
        return inappId;
    }

    public void setInappId(String inappId) {
        this.inappId = inappId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setUserPayload(String userPayload) {
        this.userPayload = userPayload;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setGooglePurchaseToken(String googlePurchaseToken) {
        this.googlePurchaseToken = googlePurchaseToken;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Prints every field except inappId and wrongMember, under the label GoogleIAPResult.
        return "GoogleIAPResult{" +
                "orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productType='" + productType + '\'' +
                ", payId='" + payId + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", userPayload='" + userPayload + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", googlePurchaseToken='" + googlePurchaseToken + '\'' +
                ", time=" + time +
                ", result=" + result +
                ", isEffected=" + isEffected +
                ", isCanceled=" + isCanceled +
                '}';
    }

}
