/*
 * Stand-in for the Samsung Pay SDK's service stub contract (com.samsung.android.sdk.samsungpay.v2.ServiceStub),
 * which no registry serves; written from its implementation (PaymentManagerStub).
 */
package com.samsung.android.sdk.samsungpay.v2;

/**
 * Hands out the interface of a wallet service and releases it again.
 */
public interface ServiceStub {
    void connectStub(StubConnector stubConnector);

    void disConnectStub();
}
