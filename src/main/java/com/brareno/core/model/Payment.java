/*
 * Holds one payment record: app, member, product and pay ids, creation and update times, a pg
 * code, currency, amount, status, app receipt, pg transaction id and a failover count. Every field
 * is exposed only through a getter, and no code in this class assigns any of them.
 */
package com.brareno.core.model;

import java.util.Date;

public class Payment {

	private long appId;
	
	private long memberId;
	
	private long productId;
	
	private long payId;
	
	private Date crtDt;
	
	private Date updDt;
	
	private String pgCode;
	
	private String payCurrency;
	
	/**
	 * The amount is kept as a String rather than a number, so any parsing or arithmetic falls to
	 * the caller.
	 */
	private String payAmount;
	
	private String payStatus;
	
	private String appReceipt;
	
	private String pgTransactionId;
	
	/**
	 * Because this is a primitive int, it reads 0 rather than null when never set; the long ids
	 * likewise default to 0.
	 */
	private int failoverCount;
	

	public long getAppId() {
		return appId;
	}

	public long getMemberId() {
		return memberId;
	}

	public long getProductId() {
		return productId;
	}

	public Date getCrtDt() {
		return crtDt;
	}

	public Date getUpdDt() {
		return updDt;
	}

	public String getPgCode() {
		return pgCode;
	}

	public String getPayCurrency() {
		return payCurrency;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getAppReceipt() {
		return appReceipt;
	}

	public String getPgTransactionId() {
		return pgTransactionId;
	}

	public int getFailoverCount() {
		return failoverCount;
	}

	public long getPayId() {
		return payId;
	}

	@Override
	public String toString() {
		return "Payment [appId=" + appId + ", memberId=" + memberId + ", productId=" + productId +
				", payId=" + payId + ", crtDt=" + crtDt + ", updDt=" + updDt + ", payCurrency=" + payCurrency +
				", payAmount=" + payAmount + ", payStatus=" + payStatus + ", appReceipt=" + appReceipt + 
				", pgTransactionId=" + pgTransactionId + ", failoverCount=" + failoverCount + "]";
	}
	

}
