/*
 * Stand-in for the Samsung Pay SDK's address control
 * (com.samsung.android.sdk.samsungpay.v2.payment.sheet.AddressControl), which no registry serves;
 * written from its caller (SamsungPayManager).
 */
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;

/**
 * Sheet control where the user picks an address (for example the shipping address).
 */
public class AddressControl extends SheetControl {
    private final SheetItemType mSheetItemType;
    private String mAddressTitle;
    private SheetUpdatedListener mSheetUpdatedListener;
    private CustomSheetPaymentInfo.Address mAddress;

    public AddressControl(String controlId, SheetItemType sheetItemType) {
        super(controlId);
        mSheetItemType = sheetItemType;
    }

    public void setAddressTitle(String addressTitle) {
        mAddressTitle = addressTitle;
    }

    /**
     * Listener told when the user changes the address on the sheet.
     */
    public void setSheetUpdatedListener(SheetUpdatedListener listener) {
        mSheetUpdatedListener = listener;
    }

    /**
     * The address chosen on the sheet; null until the user chose one.
     */
    public CustomSheetPaymentInfo.Address getAddress() {
        return mAddress;
    }
}
