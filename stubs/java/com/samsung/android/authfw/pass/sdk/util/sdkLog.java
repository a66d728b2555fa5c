/*
 * Stand-in for the Samsung Pass SDK's logger (com.samsung.android.authfw.pass.sdk.util.sdkLog),
 * which no registry serves; written from its callers, on android.util.Log.
 */
package com.samsung.android.authfw.pass.sdk.util;

import android.util.Log;

/**
 * Writes the SDK's log lines to the system log under the caller's tag. Messages are often
 * exception messages, which may be null; they are written as "null" instead of failing.
 */
public final class sdkLog {
    private sdkLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
