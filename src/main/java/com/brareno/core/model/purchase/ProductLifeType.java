/*
 * Three product kinds: consumable, subscription and non-consumable, with no extra data.
 */
package com.brareno.core.model.purchase;

public enum ProductLifeType {
    CONSUMABLE,
    SUBSCRIPTION,
    NONCONSUMABLE
}
