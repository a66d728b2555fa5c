package net.sytador.common.utils;

import android.util.Log;

import net.sytador.common.BuildConfig;

/**
 * Log lines meant for developers only: they reach logcat in debug builds and are dropped in
 * release builds.
 */
public class DevLog {

    /**
     * Never instantiated; only the static method is used.
     */
    private DevLog() {
    }

    public static void devLog(String tag, String msg) {
        // BuildConfig.DEBUG is false in release builds, so nothing is logged there.
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
