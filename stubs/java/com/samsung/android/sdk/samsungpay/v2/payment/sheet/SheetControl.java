/*
 * Stand-in for the Samsung Pay SDK's payment sheet control base
 * (com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetControl), which no registry serves; the
 * common type of the controls that CustomSheet holds (AddressControl, AmountBoxControl).
 */
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

/**
 * A control on the custom payment sheet, known by its id.
 */
public abstract class SheetControl {
    private final String mControlId;

    protected SheetControl(String controlId) {
        if (controlId == null || controlId.length() == 0) {
            throw new IllegalArgumentException("controlId is empty");
        }
        mControlId = controlId;
    }

    public String getControlId() {
        return mControlId;
    }
}
