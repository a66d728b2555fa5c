/*
 * Stand-in for Criteo's transaction confirmation event (com.criteo.events.TransactionConfirmationEvent),
 * which no registry serves; written from its caller (CriteoManager).
 */
package com.criteo.events;

import com.criteo.events.product.BasketProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * An order was placed: its transaction id and the products bought.
 */
public class TransactionConfirmationEvent extends Event {
    private final String mTransactionId;
    private final List<BasketProduct> mBasketProducts;

    public TransactionConfirmationEvent(String transactionId, List<BasketProduct> basketProducts) {
        mTransactionId = transactionId;
        mBasketProducts = new ArrayList<>(basketProducts);
    }

    @Override
    public String toString() {
        return "TransactionConfirmationEvent{transactionId=" + mTransactionId + ", products=" + mBasketProducts + "}";
    }
}
