/*
 * Checked exception reporting that Pass cannot run here, with a vendor, device or version reason
 * code mapped to a fixed message.
 */
package com.samsung.android.authfw.pass.sdk;

import java.util.HashMap;
import java.util.Map;

public class PassUnsupportedException extends Exception {
    // Base Exception Code : BASE_EXCEPTION_CODE (LibraryError Type)
    private static int BASE_EXCEPTION_CODE = 0;

    public static int VENDOR_NOT_SUPPORTED = 1;
    public static int DEVICE_NOT_SUPPORTED = 2;
    public static int VERSION_NOT_SUPPORTED = 16;

    private static Map<Integer, String> sExceptionCode = new HashMap<>();
    /**
     * Stays 0 only until the constructor overwrites it with the given type.
     */
    private int mErrorType = BASE_EXCEPTION_CODE;

    static {
        sExceptionCode.put(DEVICE_NOT_SUPPORTED, "Not Supported Pass on this device.");
        sExceptionCode.put(VENDOR_NOT_SUPPORTED, "This is not SAMSUNG device!");
        sExceptionCode.put(VERSION_NOT_SUPPORTED, "Not Supported Pass Service Version. " +
                "Need Binary Upgrade");
    }

    /**
     * Any type not in sExceptionCode, including 0, yields a null message, while getErrorType still
     * returns the value passed.
     */
    public PassUnsupportedException(int errorType) {
        super(sExceptionCode.get(errorType));
        mErrorType = errorType;
    }

    public int getErrorType() {
        return mErrorType;
    }

}
