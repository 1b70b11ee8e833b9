package com.brareno.base.exception;

import com.brareno.core.PPConfig;
import com.brareno.core.model.purchase.ProductType;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PPPurchaseException extends PPException implements Serializable {
    /**
     * All purchase failures share error code 400. The specific reason travels in mResultCode,
     * which every constructor sets.
     */
    private static final int PP_ERROR_CODE_PAYMENT = 400;

    private final String mResultCode;
    private String mWrongMember;
    private PPConfig.PG mStore;
    private ProductType mProductType;
    private String mInAppId;
    private Long mPayLimit;
    private Long mPayRemainingAmount;

    /**
     * Build exception without detail message
     *
     * @param resultCode result code, it represents a reason why this payment has been failed
     */
    public PPPurchaseException(PPConfig.PG store, String resultCode) {
        // Only store and result code are set here. Product type, in-app id, wrong member and the
        // limit fields all stay null.
        super(PP_ERROR_CODE_PAYMENT);
        mStore = store;
        mResultCode = resultCode;
    }

    /**
     * 실패한 구매 정보와 상세 구매 실패 메세지를 정의한다.
     *
     * @param resultCode    상품 구매 실패 결과 코드.
     * @param productType   결제가 일어난 상품의 종류.
     * @param detailMessage 예외의 원인이 되는 의미있는 설명
     */
    public PPPurchaseException(PPConfig.PG store, String resultCode, ProductType productType, String inAppId, String detailMessage) {
        super(PP_ERROR_CODE_PAYMENT, detailMessage);
        mStore = store;
        mResultCode = resultCode;
        mProductType = productType;
        mInAppId = inAppId;
    }

    /**
     * 선물하기 결제시 발생한 실패 정보를 정의한다.
     *
     * @param resultCode    상품 구매 실패 결과 코드.
     * @param productType   결제가 일어난 상품의 종류.
     * @param detailMessage 예외의 원인이 되는 의미있는 설명
     * @param wrongMember 선물을 받을 친구정보가 잘못된 피망 친구아이디 정보
     */
    public PPPurchaseException(PPConfig.PG store, String resultCode, ProductType productType, String inAppId, String detailMessage, String wrongMember) {
        // Chains to the five-argument constructor, so store, code, product type and id are set
        // before the wrong member.
        this(store, resultCode, productType, inAppId, detailMessage);
        mWrongMember = wrongMember;
    }

    /**
     * 결제시 발생한 한도정보 초과를 정의한다.
     *
     * @param store             pg
     * @param resultCode        상품 구매 실패 결과 코드.
     * @param productType       결제가 일어난 상품의 종류.
     * @param detailMessage     예외의 원인이 되는 의미있는 설명
     * @param payLimit          한도정보 Amount
     * @param payRemainingAmount 남은금액
     */
    public PPPurchaseException(PPConfig.PG store, String resultCode, ProductType productType, String inAppId, String detailMessage, long payLimit, long payRemainingAmount) {
        // The primitive limits are boxed into Long fields. They stay null unless this constructor
        // was used.
        this(store, resultCode, productType, inAppId, detailMessage);
        mPayLimit = payLimit;
        mPayRemainingAmount = payRemainingAmount;
    }

    public PPConfig.PG getStore() {
        return mStore;
    }

    public ProductType getProductType() {
        return mProductType;
    }

    public String getInAppId() {
        return mInAppId;
    }

    public String getResultCode() {
        return mResultCode;
    }

}
