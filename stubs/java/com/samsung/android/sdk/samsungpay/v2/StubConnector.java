/*
 * Stand-in for the Samsung Pay SDK's stub connection callback
 * (com.samsung.android.sdk.samsungpay.v2.StubConnector), which no registry serves; written from its
 * caller (PaymentManagerStub).
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.os.IInterface;

/**
 * Answer to ServiceStub.connectStub: the service interface once the wallet service is bound, or
 * the reason the binding failed.
 */
public interface StubConnector {
    void onReceivedStub(IInterface stub);

    void onFailed(ServiceHelper.BindingResult bindingResult);
}
