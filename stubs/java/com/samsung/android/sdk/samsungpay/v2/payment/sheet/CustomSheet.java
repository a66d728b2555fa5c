/*
 * Stand-in for the Samsung Pay SDK's custom payment sheet
 * (com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet), which no registry serves;
 * written from its caller (SamsungPayManager).
 */
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls shown on a payment sheet, each known by its control id.
 */
public class CustomSheet {
    private final List<SheetControl> mControls = new ArrayList<>();

    /**
     * @throws IllegalArgumentException when a control with the same id is already on the sheet
     */
    public void addControl(SheetControl control) {
        if (indexOf(control.getControlId()) >= 0) {
            throw new IllegalArgumentException("control already added: " + control.getControlId());
        }
        mControls.add(control);
    }

    /**
     * Returns the control with this id, or null when the sheet has none.
     */
    public SheetControl getSheetControl(String controlId) {
        int index = indexOf(controlId);
        return index >= 0 ? mControls.get(index) : null;
    }

    /**
     * Replaces the control that has the same id.
     *
     * @throws IllegalArgumentException when the sheet has no control with that id
     */
    public void updateControl(SheetControl control) {
        int index = indexOf(control.getControlId());
        if (index < 0) {
            throw new IllegalArgumentException("no such control: " + control.getControlId());
        }
        mControls.set(index, control);
    }

    private int indexOf(String controlId) {
        for (int i = 0; i < mControls.size(); i++) {
            if (mControls.get(i).getControlId().equals(controlId)) {
                return i;
            }
        }
        return -1;
    }
}
