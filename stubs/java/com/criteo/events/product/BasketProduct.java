/*
 * Stand-in for Criteo's basket product (com.criteo.events.product.BasketProduct), which no
 * registry serves; written from its caller (CriteoManager).
 */
package com.criteo.events.product;

/**
 * One product line of an order: id, unit price and quantity.
 */
public class BasketProduct {
    private final String mProductId;
    private final double mPrice;
    private final int mQuantity;

    public BasketProduct(String productId, double price, int quantity) {
        mProductId = productId;
        mPrice = price;
        mQuantity = quantity;
    }

    @Override
    public String toString() {
        return "{productId=" + mProductId + ", price=" + mPrice + ", quantity=" + mQuantity + "}";
    }
}
