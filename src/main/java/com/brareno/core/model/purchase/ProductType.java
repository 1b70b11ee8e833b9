/*
 * Two purchase kinds used by IAPRequest and IAPResult, separate from ProductBase.ProductType.
 */
package com.brareno.core.model.purchase;

import java.io.Serializable;

public enum ProductType implements Serializable{
    CONSUMABLE, SUBSCRIPTION
}
