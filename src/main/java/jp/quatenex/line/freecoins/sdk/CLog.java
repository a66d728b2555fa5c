/*
 * Gates all output to the Android log under one fixed tag with two static flags: the four level
 * methods write only when both the debug and test flags are set, while ld and le need only the
 * debug flag. Both flags start false, so nothing is logged until a setter enables them.
 */
package jp.quatenex.line.freecoins.sdk;

import android.util.Log;

public class CLog {
    private static final String TAG = "LineFreeCoinsSdk";

    private static boolean isDebug = false;

    /**
     * for detail running information
     */
    private static boolean isTest = false;

    public static void showLog(boolean bShow) {
        isDebug = bShow;
    }

    public static void showTestLog(boolean bShow) {
        isTest = bShow;
    }

    public static void i(String message) {
        if (isDebug && isTest) {
            Log.i(TAG, message);
        }
    }

    public static void e(String message) {
        if (isDebug && isTest) {
            Log.e(TAG, message);
        }
    }

    public static void w(String message) {
        if (isDebug && isTest) {
            Log.w(TAG, message);
        }
    }

    public static void d(String message) {
        if (isDebug && isTest) {
            Log.d(TAG, message);
        }
    }

    /**
     * Skips the test flag, so it still writes when showTestLog was never called.
     */
    public static void ld(String log){
        if(isDebug){
            Log.d(TAG, log);
        }
    }

    public static void le(String log){
        if(isDebug){
            Log.d(TAG, log);
        }
    }
}
