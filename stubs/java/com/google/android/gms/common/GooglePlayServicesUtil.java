/*
 * Stand-in for Google Play Services' older availability helper
 * (com.google.android.gms.common.GooglePlayServicesUtil), which no registry serves here; written
 * from its caller (SytadorPushServiceRegister).
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Same check as GoogleApiAvailability.isGooglePlayServicesAvailable.
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
