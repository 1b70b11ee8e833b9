/*
 * Describes a purchasable app product that adds a use count and a use period to the fields parsed
 * by ProductBase. generateFromMap creates an instance and fills it from a string map, base keys
 * first and then the two extra ones.
 */
package com.brareno.core.model.purchase;

import java.io.Serializable;
import java.util.HashMap;

public class AppProduct extends ProductBase implements Serializable {
	private static final long serialVersionUID = -7742518219675672727L;

	private int usePeriod;
	private long useCount;

	public int getUsePeriod() {
		return usePeriod;
	}

	public long getUseCount() {
		return useCount;
	}

	@Override
	public String toString() {
		return "AppProduct [usePeriod=" + usePeriod + ", useCount=" + useCount + ", payType=" + payType + ", useType="
				+ useType + ", currency=" + currency + ", appId=" + appId + ", productId=" + productId + ", priceVat="
				+ priceVat + ", priceOrg=" + priceOrg + ", productName=" + productName + ", productDetail="
				+ productDetail + ", productDispPrice=" + productDispPrice + ", displayYn=" + displayYn + ", appCashId="
				+ appCashId + ", inappId=" + inappId + ", productCategory=" + productCategory + "]";
	}

	public static AppProduct generateFromMap(HashMap<String, String> jsonMap) {
		AppProduct product = new AppProduct();
		product.setFromMap(jsonMap);
		return product;
	}

	@Override
	protected void setFromMap(HashMap<String, String> jsonMap) {
		super.setFromMap(jsonMap);

		// An absent key gives -1. A present value that is not a number, or that is null, makes
		// parsing throw NumberFormatException after the base fields are already set.
		useCount = jsonMap.containsKey("use_count") ? Long.parseLong(jsonMap.get("use_count")) : -1;
		usePeriod = jsonMap.containsKey("use_period") ? Integer.parseInt(jsonMap.get("use_period")) : -1;
	}

	@Override
	public ProductType getProductType() {
		// The simple name resolves to the enum nested in ProductBase, not to the package-level
		// ProductType.
		return ProductType.APP;
	}
}
