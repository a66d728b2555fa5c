/*
 * Stand-in for the Samsung Pay SDK's custom-sheet payment request
 * (com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo), which no registry serves;
 * written from its callers (SamsungPayManager, SPAYPayResultInfo).
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-app payment request shown on a custom payment sheet: merchant, order, protocol, allowed
 * brands and the sheet's controls. After the payment the wallet fills in the chosen card.
 */
public class CustomSheetPaymentInfo extends PaymentInfo {
    private final String mMerchantId;
    private final String mMerchantName;
    private final String mOrderNumber;
    private final PaymentProtocol mPaymentProtocol;
    private final AddressInPaymentSheet mAddressInPaymentSheet;
    private final List<SpaySdk.Brand> mAllowedCardBrands;
    private final boolean mCardHolderNameEnabled;
    private final boolean mRecurringEnabled;
    private final CustomSheet mCustomSheet;
    /**
     * Nothing in this stub ever assigns this field, so getCardInfo always gives null, unlike the
     * Samsung Pay SDK, where the payment info handed back on success carries the card chosen in
     * the wallet.
     */
    private CardInfo mCardInfo;

    private CustomSheetPaymentInfo(Builder builder) {
        mMerchantId = builder.merchantId;
        mMerchantName = builder.merchantName;
        mOrderNumber = builder.orderNumber;
        mPaymentProtocol = builder.paymentProtocol;
        mAddressInPaymentSheet = builder.addressInPaymentSheet;
        mAllowedCardBrands = builder.allowedCardBrands;
        mCardHolderNameEnabled = builder.cardHolderNameEnabled;
        mRecurringEnabled = builder.recurringEnabled;
        mCustomSheet = builder.customSheet;
    }

    /**
     * The card used for the payment; null until a payment was made.
     */
    public CardInfo getCardInfo() {
        return mCardInfo;
    }

    public static class Builder {
        private String merchantId;
        private String merchantName;
        private String orderNumber;
        private PaymentProtocol paymentProtocol;
        private AddressInPaymentSheet addressInPaymentSheet;
        private List<SpaySdk.Brand> allowedCardBrands = new ArrayList<>();
        private boolean cardHolderNameEnabled;
        private boolean recurringEnabled;
        private CustomSheet customSheet;

        public Builder setMerchantId(String merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            this.merchantName = merchantName;
            return this;
        }

        public Builder setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
            return this;
        }

        public Builder setPaymentProtocol(PaymentProtocol paymentProtocol) {
            this.paymentProtocol = paymentProtocol;
            return this;
        }

        public Builder setAddressInPaymentSheet(AddressInPaymentSheet addressInPaymentSheet) {
            this.addressInPaymentSheet = addressInPaymentSheet;
            return this;
        }

        public Builder setAllowedCardBrands(List<SpaySdk.Brand> allowedCardBrands) {
            this.allowedCardBrands = allowedCardBrands;
            return this;
        }

        public Builder setCardHolderNameEnabled(boolean cardHolderNameEnabled) {
            this.cardHolderNameEnabled = cardHolderNameEnabled;
            return this;
        }

        public Builder setRecurringEnabled(boolean recurringEnabled) {
            this.recurringEnabled = recurringEnabled;
            return this;
        }

        public Builder setCustomSheet(CustomSheet customSheet) {
            this.customSheet = customSheet;
            return this;
        }

        public CustomSheetPaymentInfo build() {
            return new CustomSheetPaymentInfo(this);
        }
    }
}
