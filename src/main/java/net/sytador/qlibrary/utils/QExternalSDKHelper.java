package net.sytador.qlibrary.utils;

import android.content.Context;

import net.sytador.qlibrary.Log.QLog;

/**
 * Start-up of the outside tracking SDKs (Tapjoy, PartyTrack, the freecoins tracker, Google
 * conversion ping). None of these SDKs is part of this build, so each start-up only notes in the
 * log that its tracker is not there; nothing is tracked or sent.
 */
public class QExternalSDKHelper {

    private static final String TAG = "QExternalSDKHelper";

    /**
     * No instances; every method is static.
     */
    private QExternalSDKHelper() {
    }

    /**
     * The context is not used by any of these start-ups. Each one only logs, so it can be called
     * any number of times without effect.
     */
    public static void initTapjoyConnect(Context con) {
        notBundled("Tapjoy");
    }

    public static void initPartyTrackSDK(Context con) {
        notBundled("PartyTrack");
    }

    public static void initFreecoinsTracker(Context con) {
        notBundled("freecoins tracker");
    }

    public static void initGoogleConversionPing(Context con) {
        notBundled("Google conversion ping");
    }

    /**
     * Logs at info level only; callers get no error back.
     */
    private static void notBundled(String sdkName) {
        QLog.i(TAG, sdkName + " is not part of this build; not started");
    }
}
