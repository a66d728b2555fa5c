/*
 * Maps the two request-token result codes to readable text, with lookups that tolerate null.
 */
package com.samsung.android.authfw.pass.common.errorCode;

import java.util.HashMap;
import java.util.Map;

public class RequestFidoTokenError {

    public static final String SUCCESS = "RFT0000";
    public static final String ERROR_UNKNOWN = "RFT9999";

    private static Map<String, String> sErrorCode = new HashMap<String, String>();

    static{
        sErrorCode.put("RFT0000", "Success");
        sErrorCode.put("RFT9999", "Unknown error occurred");
    }

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private RequestFidoTokenError() {
        throw new AssertionError();
    }

    public static boolean contains(final String value) {
        return (value != null && sErrorCode.containsKey(value));
    }

    /**
     * Returns an empty string for null or unlisted codes, so stringValueOf("RFT9999") gives
     * "Unknown error occurred" while stringValueOf("RFT1234") gives "".
     */
    public static String stringValueOf(final String value) {
        if (value == null || !contains(value)) {
            return "";
        }
        return sErrorCode.get(value);
    }
}
