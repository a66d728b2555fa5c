/*
 * Stand-in for the Samsung Pay SDK's amount control
 * (com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl), which no registry serves;
 * written from its caller (SamsungPayManager).
 */
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sheet control listing the amount lines of a payment (price, discount, ...) and the total, in one
 * currency.
 */
public class AmountBoxControl extends SheetControl {
    private final String mCurrencyCode;
    /** Amount lines by id, in the order they were added; a line added again replaces the old one. */
    private final Map<String, Item> mItems = new LinkedHashMap<>();
    private double mAmountTotal;
    private String mTotalDisplayOption;

    public AmountBoxControl(String controlId, String currencyCode) {
        super(controlId);
        mCurrencyCode = currencyCode;
    }

    public void addItem(String id, String title, double price, String extraPrice) {
        mItems.put(id, new Item(title, price, extraPrice));
    }

    /**
     * Sets the total as given; it is not computed from the lines.
     */
    public void setAmountTotal(double amountTotal, String displayOption) {
        mAmountTotal = amountTotal;
        mTotalDisplayOption = displayOption;
    }

    private static final class Item {
        private final String title;
        private final double price;
        private final String extraPrice;

        private Item(String title, double price, String extraPrice) {
            this.title = title;
            this.price = price;
            this.extraPrice = extraPrice;
        }
    }
}
