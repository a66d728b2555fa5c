/*
 * Stand-in for Google Play Services' connection result codes
 * (com.google.android.gms.common.ConnectionResult), which no registry serves here; written from
 * its callers (SytadorPushServiceRegister, AppUtils).
 */
package com.google.android.gms.common;

/**
 * Answers of the Play Services availability check.
 */
public final class ConnectionResult {
    /** Play Services are installed and usable. */
    public static final int SUCCESS = 0;
    /** Play Services are not installed on this device. */
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
