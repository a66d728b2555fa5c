/*
 * Stand-in for TNK's ad session (com.tnkfactory.ad.TnkSession, which reports app starts to TNK's
 * ad network), which no registry serves; written from its caller (CommIntroActivity). It reports
 * nothing: the start is recorded in the log under the tag "TnkSession".
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

/**
 * Ad network session of the app.
 */
public final class TnkSession {
    private static final String TAG = "TnkSession";

    private TnkSession() {
    }

    /**
     * Records that the app was started.
     */
    public static void applicationStarted(Context context) {
        Log.i(TAG, "applicationStarted " + context.getPackageName());
    }
}
