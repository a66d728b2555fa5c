/*
 * Stand-in for the Samsung Pass (fingerprint) SDK's entry class (com.samsung.android.sdk.pass.Spass),
 * which no registry serves; written from its caller (FingerPrint).
 */
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

/**
 * Checks that the fingerprint SDK can run here: on a Samsung device with a fingerprint sensor.
 */
public class Spass {
    private static final int VENDOR_NOT_SUPPORTED = 0;
    private static final int DEVICE_NOT_SUPPORTED = 1;

    /**
     * @throws SsdkUnsupportedException type 0 on a device not made by Samsung, type 1 on a device
     *                                  without a fingerprint sensor
     */
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (!SsdkVendorCheck.isSamsungDevice()) {
            throw new SsdkUnsupportedException("This is not a Samsung device", VENDOR_NOT_SUPPORTED);
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            throw new SsdkUnsupportedException("This device has no fingerprint sensor", DEVICE_NOT_SUPPORTED);
        }
    }
}
