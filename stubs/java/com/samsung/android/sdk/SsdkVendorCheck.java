/*
 * Stand-in for the Samsung SDK's vendor check (com.samsung.android.sdk.SsdkVendorCheck), which no
 * registry serves; written from its callers (PassConnector, SIris, Spass).
 */
package com.samsung.android.sdk;

import android.os.Build;

/**
 * Tells whether the device is made by Samsung, from the build's manufacturer and brand.
 */
public final class SsdkVendorCheck {
    private static final String SAMSUNG = "samsung";

    private SsdkVendorCheck() {
    }

    public static boolean isSamsungDevice() {
        return SAMSUNG.equalsIgnoreCase(Build.MANUFACTURER) || SAMSUNG.equalsIgnoreCase(Build.BRAND);
    }
}
