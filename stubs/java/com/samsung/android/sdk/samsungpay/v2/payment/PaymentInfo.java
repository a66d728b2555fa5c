/*
 * Stand-in for the Samsung Pay SDK's payment information base
 * (com.samsung.android.sdk.samsungpay.v2.payment.PaymentInfo), which no registry serves; written
 * from its callers (SamsungPayManager, SPAY* entities).
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

/**
 * Types shared by the payment requests: the address the wallet returns, the payment protocol and
 * where the sheet asks for an address.
 */
public class PaymentInfo {

    /**
     * Protocol the wallet uses for the payment credential.
     */
    public enum PaymentProtocol {
        PROTOCOL_3DS
    }

    /**
     * Which address the payment sheet asks for.
     */
    public enum AddressInPaymentSheet {
        NEED_SHIPPING_SPAY
    }

    /**
     * A postal address entered or chosen in the wallet.
     */
    public static class Address {
        private final String mAddressee;
        private final String mAddressLine1;
        private final String mAddressLine2;
        private final String mCity;
        private final String mState;
        private final String mCountryCode;
        private final String mPostalCode;
        private final String mPhoneNumber;
        private final String mEmail;

        public Address(String addressee, String addressLine1, String addressLine2, String city, String state,
                       String countryCode, String postalCode, String phoneNumber, String email) {
            mAddressee = addressee;
            mAddressLine1 = addressLine1;
            mAddressLine2 = addressLine2;
            mCity = city;
            mState = state;
            mCountryCode = countryCode;
            mPostalCode = postalCode;
            mPhoneNumber = phoneNumber;
            mEmail = email;
        }

        public String getAddressee() {
            return mAddressee;
        }

        public String getAddressLine1() {
            return mAddressLine1;
        }

        public String getAddressLine2() {
            return mAddressLine2;
        }

        public String getCity() {
            return mCity;
        }

        public String getState() {
            return mState;
        }

        public String getCountryCode() {
            return mCountryCode;
        }

        public String getPostalCode() {
            return mPostalCode;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public String getEmail() {
            return mEmail;
        }
    }
}
