package com.samsung.android.authfw.pass.common;

import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The class ErrorCode defines the constants that are used in the Pass SDK
 * as the return values for various operations.
 *
 * If these defined error codes are used, you can handle all the failure situation.
 *
 * @hide
 */
public class ErrorCode {
    /**
     * The operation is successful without any errors.
     */
    public static final int NO_ERROR = 0x00;

    /**
     * Unknown error.
     */
    public static final int UNKNOWN_ERROR = 0xFF;

    /* ********** Pass Common/API Error Code ********** */

    /**
     * The network is in a critical state which may possibly cause an error.
     * For example, the network is very unstable.
     */
    public static final int NETWORK_STATUS_ERROR = 0x10;

    /**
     * Server encountered an unexpected condition that prevented it from fulfilling the request by the client. For example, an exception occurred while processing server data.
     */
    public static final int INTERNAL_SERVER_ERROR = 0x11;

    /**
     * Samsung account for which authentication key is issued has expired. Check this by using the confirmSamsungAccount() function.
     */
    public static final int SA_ACCOUNT_EXPIRED = 0x12;

    /**
     * User is not found on the server.
     */
    public static final int USER_NOT_FOUND = 0x13;

    /**
     * Device ID is not registered with the user on the server.
     */
    public static final int DEVICE_NOT_FOUND = 0x14;

    /**
     * Firmware update for the secure area is completed.
     */
    public static final int COMPLETE_FW_UPDATE = 0x15;

    /**
     * The device is locked on the server.
     */
    public static final int NEED_UNLOCK = 0x16;

    /**
     * Firmware update is canceled.
     */
    public static final int FW_UPDATE_CANCELED = 0x17;


    /* ********** User Biometrics Error Code ********** */

    /**
     * The registered information does not match with any information in the server.
     */
    public static final int NOT_MATCHED_USER_BIOMETRICS = 0x20;

    /**
     * The user registered information in the server is not available.
     */
    public static final int NOT_FOUND_USER_BIOMETRICS = 0x21;


    /* ********** Bind Error Code ********** */

    /**
     * The user registration information is not found.
     */
    public static final int BIND_NOT_FOUND = 0x30;

    /**
     * The user requested an operation using an unsupported authenticator type.
     */
    public static final int BIND_NOT_SUPPORTED_AUTHNR_TYPE = 0x31;

    /**
     * The authentication process is canceled by the user.
     */
    public static final int AUTHENTICATION_CANCELED = 0x32;

    /* ********** Pass Error Code(64 ~) ********** */

    public static final int CMP_OPERATION_ERROR = 0x40;
    /**
     * Codes in the 0x4x range share the "Pass Error Code (64 ~)" group. A new code here must not
     * reuse a value from another group, or its put below will replace that group's message.
     */
    public static final int CERTIFICATE_ERROR = 0x41;
    public static final int VERIFY_FAIL = 0x42;
    public static final int REVOKED_CERTIFICATE = 0x43;
    public static final int UNKNOWN_CERTIFICATE = 0x44;
    public static final int NOT_SUPPORTED_CA = 0x45;
    public static final int NOT_SUPPORTED_OPERATION = 0x46;
    public static final int UVI_MISMATCH = 0x47; //UVI mismatched

    public static final int VERIFICATION_METHOD_MISMATCH = 0x48;
    public static final int MAGIC_CODE_MISMATCH = 0x49;

    /* ********** Pass SSI Error Code ********** */
    public static final int SSI_RSA_DECRYPTION_FAILED = 0x50;
    /**
     * SSI codes use 0x5x.
     */
    public static final int SSI_USER_CI_NOT_AVAILABLE = 0x51;

    /* ********** DSV Error Code ********** */
    public static final int DSV_CANCELED = 0x60;
    /**
     * DSV codes use 0x6x.
     */
    public static final int DSV_DATA_NULL = 0x61;
    public static final int DSV_INITIALIZATION_FAIL = 0x62;
    public static final int NEED_DSV_INITIALIZATION = 0x63;

    /* ********** Transaction Error Code ********** */
    public static final int TX_NOT_FOUND = 0x100;

    /**
     * Transaction codes start at 0x100 (256), above UNKNOWN_ERROR (0xFF).
     */
    public static final int TX_TERMINATED = 0x101;
    public static final int TX_EXPIRED = 0x102;
    public static final int TX_INVALID_CONTEXT = 0x103;
    public static final int TX_CONTEXT_PREVIOUSLY_DONE = 0x104;

    /**
     * SparseArray is keyed by int, so an Integer argument is unboxed on lookup.
     */
    private static SparseArray<String> sErrorCode = new SparseArray<>();

    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthErrorCode {
    }

    static {
        sErrorCode.put(NO_ERROR, "Operation success!");

        sErrorCode.put(UNKNOWN_ERROR, "Unknown Error Occurred!");

        sErrorCode.put(NETWORK_STATUS_ERROR, "Network state is abnormal! check network state!");

        sErrorCode.put(INTERNAL_SERVER_ERROR, "Internal server Error. wait some times!");

        sErrorCode.put(SA_ACCOUNT_EXPIRED, "Samsung Account Expired! You can refresh samsung account using API - confirmSamsungAccount()");

        sErrorCode.put(USER_NOT_FOUND, "User not exist in Pass Server!");

        sErrorCode.put(DEVICE_NOT_FOUND, "Device not exist in Pass Server!");

        sErrorCode.put(COMPLETE_FW_UPDATE, "Complete samsung pass fw update");

        sErrorCode.put(NEED_UNLOCK, "Device is locked in Pass Server!");

        sErrorCode.put(FW_UPDATE_CANCELED, "Update is canceled");

        sErrorCode.put(NOT_MATCHED_USER_BIOMETRICS, "Not matched with user biometric in server");

        sErrorCode.put(NOT_FOUND_USER_BIOMETRICS, "Not registered user biometric in server");

        sErrorCode.put(BIND_NOT_FOUND, "Not found user registration data");

        sErrorCode.put(BIND_NOT_SUPPORTED_AUTHNR_TYPE, "Not supported authenticator type");

        sErrorCode.put(AUTHENTICATION_CANCELED, "User canceled authentication operation");

        sErrorCode.put(CMP_OPERATION_ERROR, "CMP_OPERATION_ERROR");

        sErrorCode.put(CERTIFICATE_ERROR, "CERTIFICATE_ERROR");

        sErrorCode.put(VERIFY_FAIL, "VERIFY_FAIL");

        sErrorCode.put(REVOKED_CERTIFICATE, "REVOKED_CERTIFICATE");

        sErrorCode.put(UNKNOWN_CERTIFICATE, "UNKNOWN_CERTIFICATE");

        sErrorCode.put(NOT_SUPPORTED_CA, "NOT_SUPPORTED_CA");

        sErrorCode.put(NOT_SUPPORTED_OPERATION, "NOT_SUPPORTED_OPERATION");

        sErrorCode.put(UVI_MISMATCH, "UVI_MISMATCH");

        sErrorCode.put(VERIFICATION_METHOD_MISMATCH, "VERIFICATION_METHOD_MISMATCH");

        sErrorCode.put(MAGIC_CODE_MISMATCH, "MAGIC_CODE_MISMATCH");

        sErrorCode.put(SSI_RSA_DECRYPTION_FAILED, "Wrong \u2018sessionKeyEnc\u2019 was used in RSA decryption");

        sErrorCode.put(SSI_USER_CI_NOT_AVAILABLE, "CI is not exist in Samsung Pass Server");

        sErrorCode.put(DSV_CANCELED, "DSV was canceled by user");

        sErrorCode.put(DSV_DATA_NULL, "DSV data is NULL");

        sErrorCode.put(DSV_INITIALIZATION_FAIL, "Need Auth operation before DSV initialization");

        sErrorCode.put(NEED_DSV_INITIALIZATION, "Need DSV initialization");

        sErrorCode.put(TX_NOT_FOUND, "Transaction not found");

        sErrorCode.put(TX_TERMINATED, "Transaction terminated");

        sErrorCode.put(TX_EXPIRED, "Transaction expired");

        sErrorCode.put(TX_INVALID_CONTEXT, "Transaction sequence is invalid");

        sErrorCode.put(TX_CONTEXT_PREVIOUSLY_DONE, "Transaction is completed already");
    }

    /**
     * A code counts as known only if it maps to a non-empty message. Null and unmapped codes
     * return false.
     */
    public static boolean contains(Integer errorCode) {
        return errorCode != null && sErrorCode.get(errorCode) != null && sErrorCode.get(errorCode).length() > 0;
    }

    /**
     * Returns "" for null or unknown codes. For example, 0x41 gives "CERTIFICATE_ERROR" and 0x99
     * gives "".
     */
    public static String stringValueOf(Integer errorCode) {
        return (errorCode != null && contains(errorCode)) ? sErrorCode.get(errorCode) : "";
    }
}
