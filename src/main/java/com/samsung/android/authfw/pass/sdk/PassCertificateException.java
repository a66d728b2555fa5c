/*
 * Checked exception whose message comes from a static table keyed by an integer error type.
 */
package com.samsung.android.authfw.pass.sdk;

import java.util.HashMap;
import java.util.Map;

public class PassCertificateException extends Exception {
    public static int DEFAULT = 0;
    public static int UVI_MISMATCH = 1;
    public static int VERIFICATION_METHOD_MISMATCH = 2;

    private static Map<Integer, String> sExceptionCode = new HashMap<>();

    private int mErrorType = DEFAULT;

    static {
        sExceptionCode.put(UVI_MISMATCH, "Uvi mismatch");
        sExceptionCode.put(VERIFICATION_METHOD_MISMATCH, "Verification method mismatch");

    }

    /**
     * The type is stored as given. A type without a table entry, such as DEFAULT, gets a null
     * message.
     */
    public PassCertificateException(int errorType) {
        super(sExceptionCode.get(errorType));
        mErrorType = errorType;
    }

    public int getErrorType() {
        return mErrorType;
    }

}
