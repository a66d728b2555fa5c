/*
 * Hands callers an ISPaymentManager interface through a StubConnector and reuses whatever is
 * already available before binding. connectStub tries three paths in order: an existing stub, a
 * stub built from a service binder the helper already holds, or an asynchronous bind whose
 * callback builds the stub and forwards it, or the failure, to the saved connector. disConnectStub
 * clears the stub and unbinds, so the next connectStub has to bind again.
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.samsung.android.sdk.samsungpay.v2.ServiceHelper;
import com.samsung.android.sdk.samsungpay.v2.ServiceStub;
import com.samsung.android.sdk.samsungpay.v2.StubConnector;

final class PaymentManagerStub extends ServiceHelper implements ServiceStub {
    private static final String TAG = "SPAYSDK:PayManagerStub";
    /**
     * Set only on the asynchronous path and holds just the latest connector, so a second connect
     * before the callback fires replaces the first caller.
     */
    StubConnector callerStubConnector;
    private ISPaymentManager paymentManagerStub = null;
    ServiceCallback serviceCallback = new ServiceCallback() {
        public void onReceived(IBinder serviceBinder) {
            // createStub also stores its result in paymentManagerStub, so the field read on the
            // next line is the freshly built interface.
            PaymentManagerStub.this.createStub(serviceBinder);
            PaymentManagerStub.this.callerStubConnector.onReceivedStub(PaymentManagerStub.this.paymentManagerStub);
        }

        public void onFailed(BindingResult bindingResult) {
            PaymentManagerStub.this.callerStubConnector.onFailed(bindingResult);
        }
    };

    PaymentManagerStub(Context context) {
        super(context);
    }

    public void connectStub(StubConnector stubConnector) {
        if (isValidStub()) {
            stubConnector.onReceivedStub(this.paymentManagerStub);
        } else if (isValidServiceBinder()) {
            this.paymentManagerStub = createStub(getServiceBinder());
            stubConnector.onReceivedStub(this.paymentManagerStub);
        } else {
            this.callerStubConnector = stubConnector;
            createService(this.serviceCallback, "com.samsung.android.spay.sdk.v2.service.InAppService");
        }
    }

    public void disConnectStub() {
        releaseStub();
        unbindService();
    }

    protected boolean isValidStub() {
        return this.paymentManagerStub != null;
    }

    private void releaseStub() {
        this.paymentManagerStub = null;
    }

    @Nullable
    private ISPaymentManager createStub(IBinder serviceBinder) {
        // Checks the binder the helper holds, not the argument, and only logs; the conversion
        // below still runs with whatever binder was passed.
        if (!isValidServiceBinder()) {
            Log.w(TAG, "service binder is null.");
        }
        this.paymentManagerStub = ISPaymentManager.Stub.asInterface(serviceBinder);
        return this.paymentManagerStub;
    }

    @Nullable
    protected ISPaymentManager getStub() {
        if (this.paymentManagerStub == null) {
            Log.w(TAG, "ISPaymentManager is null.");
        }
        return this.paymentManagerStub;
    }

    protected void setServicePackage(String servicePackage) {
        super.setServicePackage(servicePackage);
    }
}
