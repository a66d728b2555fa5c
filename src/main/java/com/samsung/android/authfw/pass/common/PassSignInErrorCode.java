/*
 * Maps four sign-in result codes to message strings in a static map filled at class load, and
 * contains and stringValueOf read that map.
 */
package com.samsung.android.authfw.pass.common;

import java.util.HashMap;
import java.util.Map;

/**
 * @hide
 */
public class PassSignInErrorCode {
    public static final int NO_ERROR = 0x00;
    public static final int UNKNOWN_ERROR = 0xFF;

    public static final int PIN_MISMATCHED = 0xA0;
    public static final int HASHED_PASSWORD_NULL = 0xA1;

    private static Map<Integer, String> sPassSignInErrorCode = new HashMap<>();

    static {
        sPassSignInErrorCode.put(NO_ERROR, "Operation Success");

        sPassSignInErrorCode.put(UNKNOWN_ERROR, "Unknown Error Occurred");

        sPassSignInErrorCode.put(PIN_MISMATCHED, "Pin mismatched");

        sPassSignInErrorCode.put(HASHED_PASSWORD_NULL, "Samsung account hashed password is null");
    }

    public static boolean contains(Integer errorCode) {
        return (errorCode != null && sPassSignInErrorCode.containsKey(errorCode));
    }

    /**
     * A null or unlisted code, for example 0xA2, yields an empty string instead of null, so the
     * result is never null.
     */
    public static String stringValueOf(Integer errorCode) {
        return (errorCode != null && contains(errorCode)) ? sPassSignInErrorCode.get(
                errorCode) : "";
    }
}
