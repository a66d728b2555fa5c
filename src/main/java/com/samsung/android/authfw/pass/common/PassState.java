/*
 * Defines device pass states as long bit flags and gives each listed value a name. sState maps
 * exact values to names, so stringValueOf resolves only single listed values. isFlagOn tests
 * whether every bit of a flag is set in a combined state.
 */
package com.samsung.android.authfw.pass.common;

import java.util.HashMap;
import java.util.Map;

/**
 * @hide
 */
public class PassState {
    /**
     * 0x80000000 is an int literal with the sign bit set, so it widens to the long -2147483648
     * (0xFFFFFFFF80000000).
     */
    public static final long NOT_SUPPORTED_DEVICE = 0x80000000;
    /**
     * All low 31 bits are set, so isFlagOn(INACTIVATED, f) is true for each flag from 0x01 to
     * 0x800.
     */
    public static final long INACTIVATED = 0x7FFFFFFF;
    public static final long ACTIVATED = 0x00000000;
    public static final long NO_PASS_APPLICATION = 0x01;
    public static final long NO_PROVISION = 0x02;
    public static final long NO_REGISTERED_AUTHENTICATOR = 0x04;
    public static final long NO_USER_DATA = 0x08;
    public static final long NO_SAMSUNG_ACCOUNT = 0x10;
    public static final long NO_PASS_TZ_APP = 0x20;
    public static final long NO_ANDROID_ID = 0x40;
    public static final long TAMPERED_DEVICE = 0x80;
    public static final long NO_SIGN_UP_COMPLETE = 0x100;
    public static final long SAMSUNG_ACCOUNT_LOG_OUT = 0x200;
    /**
     * 0x500 is 0x400 plus 0x100, so this value also carries the NO_SIGN_UP_COMPLETE bit.
     */
    public static final long FMM_LOCKED = 0x500;
    public static final long FW_UPDATE = 0x800;

    private static Map<Long, String> sState = new HashMap<>();

    static {
        sState.put(NOT_SUPPORTED_DEVICE, "NOT_SUPPORTED_DEVICE");

        sState.put(INACTIVATED, "INACTIVATED");

        sState.put(ACTIVATED, "ACTIVATED");

        sState.put(NO_PASS_APPLICATION, "NO_PASS_APPLICATION");

        sState.put(NO_PROVISION, "NO_PROVISION");

        sState.put(NO_REGISTERED_AUTHENTICATOR, "NO_REGISTERED_AUTHENTICATOR");

        sState.put(NO_USER_DATA, "NO_USER_DATA");

        sState.put(NO_SAMSUNG_ACCOUNT, "NO_SAMSUNG_ACCOUNT");

        sState.put(NO_ANDROID_ID, "NO_ANDROID_ID");

        sState.put(TAMPERED_DEVICE, "TAMPERED_DEVICE");

        sState.put(NO_SIGN_UP_COMPLETE, "NO_SIGN_UP_COMPLETE");

        sState.put(NO_PASS_TZ_APP, "NO_PASS_TZ_APP");

        sState.put(SAMSUNG_ACCOUNT_LOG_OUT, "SAMSUNG_ACCOUNT_LOG_OUT");

        sState.put(FMM_LOCKED, "FMM_LOCKED");

        sState.put(FW_UPDATE, "FW_UPDATE");
    }

    private PassState() {
        throw new AssertionError();
    }

    public static boolean contains(Long state) {
        return (state != null && sState.containsKey(state));
    }

    public static String stringValueOf(Long state) {
        return (state != null && contains(state)) ? sState.get(state) : "";
    }

    /**
     * Both arguments are unboxed, so a null throws NullPointerException. A flag of 0 (ACTIVATED)
     * always gives true, because x & 0 == 0.
     */
    public static boolean isFlagOn(Long currState, Long comparedFlag) {
        return (((currState & comparedFlag) == comparedFlag));
    }
}
