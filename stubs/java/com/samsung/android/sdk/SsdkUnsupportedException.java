/*
 * Stand-in for the Samsung SDK's unsupported-device exception
 * (com.samsung.android.sdk.SsdkUnsupportedException), which no registry serves; written from its
 * callers (SIris, FingerPrint, Iris).
 */
package com.samsung.android.sdk;

/**
 * Thrown when an SDK package cannot run here. The type tells why: 0 means the vendor is not
 * Samsung, any other value that this device lacks the feature.
 */
public class SsdkUnsupportedException extends Exception {
    private final int mType;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
