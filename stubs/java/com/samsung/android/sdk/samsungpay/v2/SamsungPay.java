/*
 * Stand-in for the Samsung Pay SDK's status entry (com.samsung.android.sdk.samsungpay.v2.SamsungPay),
 * which no registry serves; written from its caller (SamsungPayManager). The wallet it stands in
 * for is a device without Samsung Pay, so the status it reports is "not supported".
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Tells whether Samsung Pay can be used and leads to its update page.
 */
public class SamsungPay extends SpaySdk {
    private static final String TAG = "SPAYSDK:SamsungPay";

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }

    /**
     * Answers on the main thread. Without a Samsung device or without the wallet app the answer
     * is onSuccess(0 = not supported) with the reason under "errorReason"; with the wallet app
     * installed, its service cannot be asked here, so the answer is onFail.
     */
    public void getSamsungPayStatus(final StatusListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        final int reason = checkWallet();
        final Bundle data = new Bundle();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reason != 0) {
                    data.putInt(EXTRA_ERROR_REASON, reason);
                    listener.onSuccess(SPAY_NOT_SUPPORTED, data);
                } else {
                    data.putInt(EXTRA_ERROR_REASON, ERROR_SERVICE_UNAVAILABLE);
                    listener.onFail(ERROR_SERVICE_UNAVAILABLE, data);
                }
            }
        });
    }

    /**
     * Opens the wallet's page in the app store so it can be installed or updated.
     */
    public void goToUpdatePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + WALLET_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app store to open the update page");
        }
    }
}
