/*
 * Maps four license result codes to fixed message strings held in one static map filled at class
 * load. contains reports whether a code is listed, and stringValueOf returns its message; a null
 * or unlisted code gives false and an empty string.
 */
package com.samsung.android.authfw.pass.common;

import java.util.HashMap;
import java.util.Map;

/**
 * @hide
 */
public class LicenseErrorCode {
    public static final int ISSUED_LICENSE = 176;
    public static final int EXPIRED_LICENSE = 177;
    public static final int NETWORK_STATUS_ERROR = 178;
    public static final int ISSUE_FAILED = 191;

    private static Map<Integer, String> sErrorCode = new HashMap<>();

    static {
        sErrorCode.put(ISSUED_LICENSE, "License is permitted");

        sErrorCode.put(EXPIRED_LICENSE, "License is expired");

        sErrorCode.put(NETWORK_STATUS_ERROR, "Network state is abnormal! check network state!");

        sErrorCode.put(ISSUE_FAILED, "License issue failed!");
    }

    /**
     * Throws even when reached by reflection, so no instance of this class is ever created.
     */
    private LicenseErrorCode() {
        throw new AssertionError();
    }

    public static boolean contains(Integer errorCode) {
        return (errorCode != null && sErrorCode.containsKey(errorCode));
    }

    public static String stringValueOf(Integer errorCode) {
        return (errorCode != null && contains(errorCode)) ? sErrorCode.get(errorCode) : "";
    }
}
