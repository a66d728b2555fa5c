/*
 * Stand-in for the Samsung Pay SDK's in-app payment entry
 * (com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager), which no registry serves; written
 * from its caller (SamsungPayManager). The wallet it stands in for is a device without Samsung
 * Pay: a payment is never taken, so every request ends in onFailure (unpaid).
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.ServiceHelper;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StubConnector;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

/**
 * Starts an in-app payment on the wallet's custom payment sheet through the wallet's payment
 * service (PaymentManagerStub).
 */
public class PaymentManager extends SpaySdk {
    private final PaymentManagerStub mPaymentManagerStub;

    public PaymentManager(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
        mPaymentManagerStub = new PaymentManagerStub(context);
    }

    /**
     * Events of a custom-sheet payment: a card change on the sheet, the payment credential on
     * success, or the error code on failure.
     */
    public interface CustomSheetTransactionInfoListener {
        void onCardInfoUpdated(CardInfo selectedCardInfo, CustomSheet customSheet);

        void onSuccess(CustomSheetPaymentInfo customSheetPaymentInfo, String paymentCredential, Bundle extraPaymentData);

        void onFailure(int errorCode, Bundle errorData);
    }

    /**
     * Connects to the wallet's payment service and asks it for the payment. When the service
     * cannot be bound (no wallet app here) the listener gets onFailure with the binding error;
     * a bound service that is not a payment service, or one that takes no payment, gives
     * onFailure too. The reason is under "errorReason" in the error data.
     */
    public void startInAppPayWithCustomSheet(final CustomSheetPaymentInfo customSheetPaymentInfo,
                                             final CustomSheetTransactionInfoListener listener) {
        if (customSheetPaymentInfo == null) {
            throw new NullPointerException("customSheetPaymentInfo is null");
        }
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        mPaymentManagerStub.connectStub(new StubConnector() {
            @Override
            public void onReceivedStub(IInterface stub) {
                // No card is held by this wallet, so the payment is not taken.
                int errorCode = stub == null ? ERROR_SERVICE_UNAVAILABLE : ERROR_NOT_PAID;
                mPaymentManagerStub.disConnectStub();
                Bundle errorData = new Bundle();
                errorData.putInt(EXTRA_ERROR_REASON, errorCode);
                listener.onFailure(errorCode, errorData);
            }

            @Override
            public void onFailed(ServiceHelper.BindingResult bindingResult) {
                Bundle errorData = new Bundle();
                errorData.putInt(EXTRA_ERROR_REASON, bindingResult.getErrorCode());
                listener.onFailure(bindingResult.getErrorCode(), errorData);
            }
        });
    }

    /**
     * Hands a changed sheet back to the payment sheet on screen. This wallet never shows a
     * payment sheet, so there is none to update.
     *
     * @throws IllegalStateException as no payment sheet is shown
     */
    public void updateSheet(CustomSheet customSheet) {
        if (customSheet == null) {
            throw new NullPointerException("customSheet is null");
        }
        throw new IllegalStateException("no payment sheet is shown");
    }
}
