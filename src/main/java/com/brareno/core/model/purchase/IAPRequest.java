/*
 * Mutable holder for one in-app purchase request: payment id, in-app item id, payload, product
 * type and pay date, each passed through plain getters and setters with no checks.
 */
package com.brareno.core.model.purchase;

public class IAPRequest {
    private String payId;
    private String inappId;
    private String payload;
    /**
     * This is the package-level ProductType (CONSUMABLE or SUBSCRIPTION), not the enum nested in
     * ProductBase.
     */
    private ProductType useType;
    private String payDt;

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getInappId() {
        return inappId;
    }

    public void setInappId(String inappId) {
        this.inappId = inappId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public ProductType getUseType() {
        return useType;
    }

    public void setUseType(ProductType useType) {
        this.useType = useType;
    }

    public String getPayDt() {
        return payDt;
    }

    public void setPayDt(String payDt) {
        this.payDt = payDt;
    }
}
