package com.samsung.android.authfw.pass.sdk;

import android.util.SparseArray;

import com.samsung.android.authfw.pass.common.PassState;

/**
 * PassStatus represents an enumerated type of Pass activation status.
 *
 * It is derived from the Pass state({@link PassState}) and represents just the binary state.
 * {@link #getStatus(long)} method can be used to get this value.
 *
 *
 * ex ) long state = ProcessPass.getStatus(context);
 * int s = PassStatus.getStatus(state);
 */

public class PassStatus {

    /** Activated - samsung account is not expired*/
    public static final int ACTIVE_ALL = 0x00000000;

    /** No registered authenticator in pass */
    public static final int ACTIVE_NO_REGISTERED_AUTHENTICATOR = 1;

    /** Activated - samsung account is expired*/
    public static final int ACTIVE_SAMSUNG_ACCOUNT_EXPIRED = 2;

    /** Deactivated - FIDO Module is locked. */
    public static final int INACTIVE_FMM_LOCKED = 0x11;

    /** Deactivated - Pass has no sign in data */
    public static final int INACTIVE_NO_PASS_SIGN_IN = 0x10;

   /** Deactivated - pass is disabled because the device is not supported */
    public static final int DISABLE_NOT_SUPPORTED_DEVICE = 0x20;

    /** Deactivated - pass is disabled because the device has been tampered */
    public static final int DISABLE_DEVICE_IS_TAMPERED = 0x21;

    /** Deactivated - pass Firmware (FIDO module or TEE) update is required. */
    public static final int FW_UPDATE = 0x30;

    private static SparseArray<String> sStatus = new SparseArray<>();

    private PassStatus() {
        throw new AssertionError();
    }

    static {
        sStatus.put(ACTIVE_ALL, "ACTIVE_ALL");
        sStatus.put(ACTIVE_NO_REGISTERED_AUTHENTICATOR, "ACTIVE_NO_REGISTERED_AUTHENTICATOR");
        sStatus.put(ACTIVE_SAMSUNG_ACCOUNT_EXPIRED, "ACTIVE_SAMSUNG_ACCOUNT_EXPIRED");

        sStatus.put(INACTIVE_FMM_LOCKED, "INACTIVE_FMM_LOCKED");
        sStatus.put(INACTIVE_NO_PASS_SIGN_IN, "INACTIVE_NO_PASS_SIGN_IN");

        sStatus.put(DISABLE_NOT_SUPPORTED_DEVICE, "DISABLE_NOT_SUPPORTED_DEVICE");
        sStatus.put(DISABLE_DEVICE_IS_TAMPERED, "DISABLE_DEVICE_IS_TAMPERED");
        sStatus.put(FW_UPDATE, "FW_UPDATE");
    }

    /**
     * SparseArray.get returns null for unmapped keys, which is how membership is tested.
     */
    public static boolean contains(Integer status) {
        return status != null && sStatus.get(status) != null;
    }

    public static String stringValueOf(Integer value) {
        return (value == null || !contains(value)) ? "" : sStatus.get(value);
    }

    /**
     * Returns one of the PassStatus values described above for the given state.
     *
     * @param state Pass states({@link PassState}).
     * @return Return value means binary status of Pass(ACTIVATE/DEACTIVATE), {@link PassStatus}.
     */
    public static int getStatus(long state) {
        // Order matters: the first matching check wins, so firmware update outranks unsupported
        // and tampered devices, which outrank lock and sign-in states.
        int status;

        // Zero means no flag set at all, the only input mapped to ACTIVE_ALL.
        if (state == 0L) {
            status = ACTIVE_ALL;
        } else if (isStateEnabled(state, 2048L)) {
            // fw update required
            status = FW_UPDATE;
        } else if (isStateEnabled(state, 1L)) {
            // if device is not supported
            status = DISABLE_NOT_SUPPORTED_DEVICE;
        } else if (isStateEnabled(state, 128L)) {
            // if device is tampered
            status = DISABLE_DEVICE_IS_TAMPERED;
        } else if (isStateEnabled(state, 1280L)) {
            // if fmm(fido module) is locked
            status = INACTIVE_FMM_LOCKED;
        } else if (isStateEnabled(state, 2L)
            || isStateEnabled(state, 8L)
            || isStateEnabled(state, 16L)
            || isStateEnabled(state, 256L)) {
            // if no sign in or db is broken
            status = INACTIVE_NO_PASS_SIGN_IN;
        } else if (isStateEnabled(state, 512L)) {
            // if samsung account is expired
            status = ACTIVE_SAMSUNG_ACCOUNT_EXPIRED;
        } else if (isStateEnabled(state, 4L)) {
            // if no registered authenticator
            status = ACTIVE_NO_REGISTERED_AUTHENTICATOR;
        } else {
            // Any nonzero state matching none of the known flags is treated as an unsupported
            // device.
            status = DISABLE_NOT_SUPPORTED_DEVICE;
        }

        return status;
    }

    private static boolean isStateEnabled(long state, long flag) {
        // All bits of flag must be set, not just any of them.
        return ((state & flag) == flag);
    }

    /**
     * Unlike getStatus, this relies on PassState.isFlagOn and checks neither flags 1, 4, 16 nor
     * 128.
     */
    public static boolean isActivated(long state) {
        return !PassState.isFlagOn(state, 8L)
            && !PassState.isFlagOn(state, 2L)
            && !PassState.isFlagOn(state, 256L)
            && !PassState.isFlagOn(state, 512L)
            && !PassState.isFlagOn(state, 1280L)
            && !PassState.isFlagOn(state, 2048L);
    }
}
