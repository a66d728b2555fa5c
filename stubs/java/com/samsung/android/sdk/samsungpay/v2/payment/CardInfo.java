/*
 * Stand-in for the Samsung Pay SDK's card information (com.samsung.android.sdk.samsungpay.v2.payment.CardInfo),
 * which no registry serves; written from its callers (SamsungPayManager, SPAY* entities).
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

/**
 * A card chosen in the wallet: its id, brand and metadata (for example "last4Dpan").
 */
public class CardInfo {
    private final String mCardId;
    private final SpaySdk.Brand mBrand;
    private final Bundle mCardMetaData;

    public CardInfo(String cardId, SpaySdk.Brand brand, Bundle cardMetaData) {
        mCardId = cardId;
        mBrand = brand;
        mCardMetaData = cardMetaData;
    }

    public String getCardId() {
        return mCardId;
    }

    public SpaySdk.Brand getBrand() {
        return mBrand;
    }

    public Bundle getCardMetaData() {
        return mCardMetaData;
    }
}
