/*
 * Stand-in for the Samsung Pay SDK's sheet update callback
 * (com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetUpdatedListener), which no registry
 * serves; written from its caller (SamsungPayManager).
 */
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

/**
 * Called when the user changed a control on the sheet; the app updates the sheet and hands it
 * back with PaymentManager.updateSheet.
 */
public interface SheetUpdatedListener {
    void onResult(String controlId, CustomSheet customSheet);
}
