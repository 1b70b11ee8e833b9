/*
 * Shared base for purchasable products: it holds ids, display and sale flags, price strings and
 * timestamps, and fills most of them from a string-keyed map in setFromMap. Subclasses override
 * setFromMap, call it first, then read their own keys, and report their kind through
 * getProductType. Prices stay as the strings found in the map, while numeric ids are parsed and
 * the flags are converted to YN.
 */
package com.brareno.core.model.purchase;

import com.brareno.core.model.YN;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public abstract class ProductBase implements Serializable {
	private static final long serialVersionUID = -7050545857423191551L;

	public abstract ProductType getProductType();

	/**
	 * Product kinds, each with a short pay-type string. This enum is distinct from the
	 * package-level ProductType, and subclasses resolve the simple name to this one.
	 */
	public enum ProductType {
		APP("app"), VCASH("vcash");

		public final String productPayType;

		private ProductType(String productPayType) {
			this.productPayType = productPayType;
		}
	}

	protected long productId;
	protected long appCashId;

	protected long appId;
	protected String useType;

	protected YN onSale;
	protected Date saleStartDt;
	protected Date saleEndDt;

	protected String stdPriceOrg;
	protected String stdPriceVat;
	protected String salePriceOrg;
	protected String salePriceVat;

	protected String productName;
	protected String productDetail;
	protected String productDispPrice;

	protected String inappId;
	protected String productCategory;

	protected String payType;

	protected String currency;
	protected String priceVat;
	protected String priceOrg;
	protected YN displayYn;
	protected YN boDisplayYn;

	/**
	 * These are private, so subclasses read them only through getters. transactionId comes from
	 * the "tid" key or from setTransactionId.
	 */
	private String transactionId;
	private Date crtDt;
	private Date updDt;

	public String getCurrency() {
		return currency;
	}

	public long getAppId() {
		return appId;
	}

	public long getProductId() {
		return productId;
	}

	public String getPriceOrg() {
		return priceOrg;
	}

	public String getPriceVat() {
		return priceVat;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDetail() {
		return productDetail;
	}

	public String getProductDispPrice() {
		return productDispPrice;
	}

	public YN getDisplayYn() {
		return displayYn;
	}

	public YN getBoDisplayYn() {
		return boDisplayYn;
	}

	public long getAppCashId() {
		return appCashId;
	}

	public String getInappId() {
		return inappId;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public Date getCrtDt() {
		return crtDt;
	}

	public Date getUpdDt() {
		return updDt;
	}

	public String getPayType() {
		return payType;
	}

	public String getUseType() {
		return useType;
	}

	public YN getOnSale() {
		return onSale;
	}

	public Date getSaleStartDt() {
		return saleStartDt;
	}

	public Date getSaleEndDt() {
		return saleEndDt;
	}

	public String getStdPriceOrg() {
		return stdPriceOrg;
	}

	public String getStdPriceVat() {
		return stdPriceVat;
	}

	public String getSalePriceOrg() {
		return salePriceOrg;
	}

	public String getSalePriceVat() {
		return salePriceVat;
	}

	/**
	 * Sets every field except the four Date fields. Numeric ids default to -1 and the three flags
	 * to YN.N when their key is absent, while string fields simply become null. Example: a map
	 * holding only "product_id" = "12" yields productId 12, appCashId and appId -1, displayYn N
	 * and productName null.
	 */
	protected void setFromMap(HashMap<String, String> jsonMap) {

		// containsKey checks only the key, not the value, so a key mapped to null or to a
		// non-numeric string throws NumberFormatException instead of defaulting.
		productId = jsonMap.containsKey("product_id") ? Long.parseLong(jsonMap.get("product_id")) : -1;
		productName = jsonMap.get("product_name");
		appCashId = jsonMap.containsKey("app_cash_id") ? Long.parseLong(jsonMap.get("app_cash_id")) : -1;
		appId = jsonMap.containsKey("app_id") ? Long.parseLong(jsonMap.get("app_id")) : -1;
		currency = jsonMap.get("currency");
		displayYn = jsonMap.containsKey("display_yn") ? YN.valueOf(jsonMap.get("display_yn")) : YN.N;
		boDisplayYn = jsonMap.containsKey("bo_display_yn") ? YN.valueOf(jsonMap.get("bo_display_yn")) : YN.N;
		inappId = jsonMap.get("inapp_id");
		priceOrg = jsonMap.get("price_org");
		priceVat = jsonMap.get("price_vat");
		productCategory = jsonMap.get("product_category");
		productDetail = jsonMap.get("product_detail");
		productDispPrice = jsonMap.get("product_disp_price");
		transactionId = jsonMap.get("tid");
		payType = jsonMap.get("pay_type");
		useType = jsonMap.get("use_type");

		onSale = jsonMap.containsKey("on_sale") ? YN.valueOf(jsonMap.get("on_sale")) : YN.N;
		stdPriceOrg = jsonMap.get("std_price_org");
		stdPriceVat = jsonMap.get("std_price_vat");
		salePriceOrg = jsonMap.get("sale_price_org");
		salePriceVat = jsonMap.get("sale_price_vat");

	}

	/**
	 * Lets callers replace the id read from "tid" after parsing.
	 */
	public void setTransactionId(String tid) {
		transactionId = tid;
	}
}
