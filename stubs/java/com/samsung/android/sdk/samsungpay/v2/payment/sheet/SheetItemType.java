/*
 * Stand-in for the Samsung Pay SDK's sheet item types
 * (com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetItemType), which no registry serves;
 * written from its caller (SamsungPayManager).
 */
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

/**
 * What an address control on the sheet is for.
 */
public enum SheetItemType {
    /**
     * Only this type exists in this stub; the Samsung Pay SDK's enum has more.
     */
    SHIPPING_ADDRESS
}
