/*
 * Stand-in for Google Play Services' availability check
 * (com.google.android.gms.common.GoogleApiAvailability), which no registry serves here; written
 * from its caller (AppUtils). It looks for the Play Services app on the device; this machine has
 * none, so the answer is SERVICE_MISSING.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether Google Play Services can be used on this device.
 */
public class GoogleApiAvailability {
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * @return ConnectionResult.SUCCESS when the Play Services app is installed, otherwise
     * ConnectionResult.SERVICE_MISSING
     */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only installation is checked here; the real check also reports an outdated or
            // disabled Play Services app.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
