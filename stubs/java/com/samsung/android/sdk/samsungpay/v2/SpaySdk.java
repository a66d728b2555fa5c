/*
 * Stand-in for the Samsung Pay SDK's base class (com.samsung.android.sdk.samsungpay.v2.SpaySdk),
 * which no registry serves; written from its callers (SamsungPayManager, SPAY* entities). The
 * wallet it stands in for is a device without Samsung Pay.
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.sdk.SsdkVendorCheck;

/**
 * Common part of the Samsung Pay entry classes: the caller's context and partner info, and the
 * check whether the Samsung Pay wallet can be reached on this device at all.
 */
public abstract class SpaySdk {
    /** Status: Samsung Pay is not supported on this device. */
    protected static final int SPAY_NOT_SUPPORTED = 0;
    /** Bundle key of the reason that goes with a status or error. */
    protected static final String EXTRA_ERROR_REASON = "errorReason";
    /** Reason: the device is not made by Samsung. */
    protected static final int ERROR_DEVICE_NOT_SAMSUNG = -1;
    /** Reason: the Samsung Pay wallet app is not installed. */
    protected static final int ERROR_WALLET_NOT_INSTALLED = -2;
    /** Error: the wallet is installed but its service could not be reached. */
    protected static final int ERROR_SERVICE_UNAVAILABLE = -3;
    /** Error: the wallet did not take the payment. */
    protected static final int ERROR_NOT_PAID = -4;

    /** Package of the Samsung Pay wallet app. */
    protected static final String WALLET_PACKAGE = "com.samsung.android.spay";

    protected final Context mContext;
    protected final PartnerInfo mPartnerInfo;

    protected SpaySdk(Context context, PartnerInfo partnerInfo) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (partnerInfo == null) {
            throw new NullPointerException("partnerInfo is null");
        }
        mContext = context;
        mPartnerInfo = partnerInfo;
    }

    /**
     * Returns 0 when the wallet can be asked, otherwise the reason why not
     * (ERROR_DEVICE_NOT_SAMSUNG or ERROR_WALLET_NOT_INSTALLED).
     */
    protected int checkWallet() {
        if (!SsdkVendorCheck.isSamsungDevice()) {
            return ERROR_DEVICE_NOT_SAMSUNG;
        }
        try {
            mContext.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ERROR_WALLET_NOT_INSTALLED;
        }
        return 0;
    }

    /**
     * Kind of service a partner uses.
     */
    public enum ServiceType {
        INAPP_PAYMENT
    }

    /**
     * Card brands a payment may allow.
     */
    public enum Brand {
        VISA,
        MASTERCARD
    }
}
