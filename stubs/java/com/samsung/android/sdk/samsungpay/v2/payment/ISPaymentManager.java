/*
 * Stand-in for the Samsung Pay wallet's in-app payment service interface
 * (com.samsung.android.sdk.samsungpay.v2.payment.ISPaymentManager, an AIDL interface of the wallet
 * app), which no registry serves; written from its caller (PaymentManagerStub). This machine has
 * no wallet, so there is no remote payment service to speak to.
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The wallet's payment service as seen through its binder.
 */
public interface ISPaymentManager extends IInterface {

    /**
     * Binder side of the payment service. Only a service living in this process can be reached.
     */
    abstract class Stub extends Binder implements ISPaymentManager {
        private static final String DESCRIPTOR = "com.samsung.android.sdk.samsungpay.v2.payment.ISPaymentManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the payment service behind the binder, or null when the binder is null or holds
         * no payment service.
         */
        public static ISPaymentManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISPaymentManager) {
                return (ISPaymentManager) local;
            }
            // Generated AIDL code wraps a remote binder in a proxy here; this stub returns null
            // instead.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
