/*
 * Stand-in for Criteo's product view event (com.criteo.events.ProductViewEvent), which no registry
 * serves; written from its caller (CriteoManager).
 */
package com.criteo.events;

/**
 * A product page was viewed.
 */
public class ProductViewEvent extends Event {
    private final String mProductId;
    private final double mPrice;

    public ProductViewEvent(String productId, double price) {
        mProductId = productId;
        mPrice = price;
    }

    @Override
    public String toString() {
        return "ProductViewEvent{productId=" + mProductId + ", price=" + mPrice + "}";
    }
}
