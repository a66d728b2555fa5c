/*
 * Stand-in for the Samsung SDK's common package contract (com.samsung.android.sdk.SsdkInterface),
 * which no registry serves; written from SIris, which implements it.
 */
package com.samsung.android.sdk;

import android.content.Context;

/**
 * A Samsung SDK package: its version, its initialization on a device and its feature check.
 */
public interface SsdkInterface {
    int getVersionCode();

    String getVersionName();

    /**
     * @throws SsdkUnsupportedException when the device or vendor does not support the package
     */
    void initialize(Context context) throws SsdkUnsupportedException;

    boolean isFeatureEnabled(int type);
}
