/*
 * Assigns integer codes to pass operations and maps each code to a display name for lookup. The
 * constants fall into groups by value range, and a static block fills sOpCode with one name per
 * code. contains, stringValueOf and hexStringValueOf are static helpers over that table and over
 * the raw number. The class holds no instance state and cannot be instantiated.
 */
package com.samsung.android.authfw.pass.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * The class OpCode defines the Operation request code or its return value.
 * OpCode defines several request code or callback codes used in Pass API.
 *
 * To determine the callback from a listener is it for what request depends on the callback's OpCode.
 * The OpCode is the key to classify what operation is the result for.
 *
 * @hide
 */
public class OpCode {
    public static final int ENROLL = 0x00;
    public static final int SIGN_UP = 0x01;
    public static final int SIGN_IN = 0x02;
    public static final int CONFIRM_PIN = 0x03;
    public static final int CONFIRM_SAMSUNG_ACCOUNT = 0x04;
    public static final int ACTIVATE_WHITE_LIST_LICENSE = 0x05;
    public static final int ACTIVATE_ELM_LICENSE = 0x06;

    public static final int PASS_PRE_REG = 0x10;
    public static final int PASS_REG = 0x11;
    public static final int PASS_PRE_AUTH = 0x12;
    public static final int PASS_AUTH = 0x13;
    public static final int PASS_DEREG = 0x14;

    /**
     * The codes run from 0x20 to 0x29: the three SDUI codes continue straight after the CMP
     * signature code and end just below the CMP group at 0x30.
     */
    public static final int SAAS_PRE_BIND = 0x20;
    public static final int SAAS_BIND = 0x21;
    public static final int SAAS_PRE_AUTH = 0x22;
    public static final int SAAS_AUTH = 0x23;
    public static final int SAAS_PRE_UNBIND = 0x24;
    public static final int SAAS_UNBIND = 0x25;
    public static final int SAAS_AUTH_CMP_SIGNATURE = 0x26;

    public static final int SAAS_SDUI_BIND = 0x27;
    public static final int SAAS_SDUI_AUTH = 0x28;
    public static final int SAAS_SDUI_UNBIND = 0x29;

    public static final int CMP_ISSUE_CERTIFICATE = 0x30;
    public static final int CMP_REISSUE_CERTIFICATE = 0x31;
    public static final int CMP_UPDATE_CERTIFICATE = 0x32;
    public static final int CMP_REVOKE_CERTIFICATE = 0x33;
    public static final int CMP_ONLINE_VERIFY = 0x34;

    /**
     * The state codes are not contiguous: they run from 0x40 to 0x45 and then from 0x52 to 0x56,
     * while 0x46 to 0x48 belong to the ticket codes and 0x50 and 0x51 to the reset codes.
     */
    public static final int STATE_GET_PASS_COUNTER = 0x40;
    public static final int STATE_SET_PASS_COUNTER = 0x41;
    public static final int STATE_SET_SERVER_URL = 0x42;
    public static final int STATE_SET_USER_DATA = 0x43;
    public static final int STATE_SET_SIGN_UP_COMPLETE = 0x44;
    public static final int STATE_SET_SA_LOGOUT = 0x45;
    public static final int STATE_GET_SA_LOGOUT = 0x54;
    public static final int STATE_SET_PASS_UPDATE = 0x52;
    public static final int STATE_GET_HAS_HASHED_PW = 0x53;

    public static final int STATE_GET_FLAG_USE_IN_SA = 0x55;
    public static final int STATE_SET_FLAG_USE_IN_SA = 0x56;

    public static final int TICKET_REGISTER = 0x46;
    public static final int TICKET_AUTHENTICATE = 0x47;
    public static final int TICKET_DEREGISTER = 0x48;

    public static final int RESET_ALL = 0x50;
    public static final int RESET_USER = 0x51;

    public static final int FMM_LOCK_ENABLE = 0x60;
    public static final int FMM_LOCK_DISABLE = 0x61;

    public static final int DSV = 0x70;

    /**
     * These are hex values starting at 0x1000, and 0x1004 is not assigned.
     */
    public static final int MWCI_PRE_AUTH = 0x1000;
    public static final int MWCI_AUTH = 0x1001;
    public static final int MACI_PRE_AUTH = 0x1002;
    public static final int MACI_AUTH = 0x1003;

    public static final int MWBI_PRE_BIND = 0x1005;
    public static final int MWBI_BIND = 0x1006;
    public static final int MWBI_PRE_AUTH = 0x1007;
    public static final int MWBI_AUTH = 0x1008;
    public static final int MWBI_PRE_UNBIND = 0x1009;
    /**
     * 0x1010 is hex, so it follows 0x1009 and leaves 0x100A to 0x100F unassigned.
     */
    public static final int MWBI_UNBIND = 0x1010;

    /**
     * 0xFF lies outside every group range, and the table names it "intent_result" rather than
     * after the constant.
     */
    public static final int OPERATION_RESULT = 0xFF;

    /**
     * This is a String, not an int code, so it has no entry in sOpCode and contains does not apply
     * to it.
     */
    public static final String OPERATION_CODE = "operation_code";

    /**
     * The table is keyed by code value. A put on a value already present replaces the earlier
     * name, so each new constant needs a value not used above.
     */
    private static Map<Integer, String> sOpCode = new HashMap<>();

    static {
        sOpCode.put(ENROLL, "ENROLL");

        sOpCode.put(SIGN_UP, "SIGN_UP");

        sOpCode.put(SIGN_IN, "SIGN_IN");

        sOpCode.put(CONFIRM_PIN, "CONFIRM_PIN");

        sOpCode.put(CONFIRM_SAMSUNG_ACCOUNT, "CONFIRM_SAMSUNG_ACCOUNT");

        sOpCode.put(ACTIVATE_WHITE_LIST_LICENSE, "ACTIVATE_WHITE_LIST_LICENSE");

        sOpCode.put(ACTIVATE_ELM_LICENSE, "ACTIVATE_ELM_LICENSE");

        sOpCode.put(PASS_PRE_REG, "PASS_PRE_REG");

        sOpCode.put(PASS_REG, "PASS_REG");

        sOpCode.put(PASS_PRE_AUTH, "PASS_PRE_AUTH");

        sOpCode.put(PASS_AUTH, "PASS_AUTH");

        sOpCode.put(PASS_DEREG, "PASS_DEREG");

        sOpCode.put(SAAS_PRE_BIND, "SAAS_PRE_BIND");

        sOpCode.put(SAAS_BIND, "SAAS_BIND");

        sOpCode.put(SAAS_PRE_AUTH, "SAAS_PRE_AUTH");

        sOpCode.put(SAAS_AUTH, "SAAS_AUTH");

        sOpCode.put(SAAS_PRE_UNBIND, "SAAS_PRE_UNBIND");

        sOpCode.put(SAAS_UNBIND, "SAAS_UNBIND");

        sOpCode.put(SAAS_AUTH_CMP_SIGNATURE, "SAAS_AUTH_CMP_SIGNATURE");

        sOpCode.put(SAAS_SDUI_BIND, "SAAS_SDUI_BIND");

        sOpCode.put(SAAS_SDUI_AUTH, "SAAS_SDUI_AUTH");

        sOpCode.put(SAAS_SDUI_UNBIND, "SAAS_SDUI_UNBIND");

        sOpCode.put(CMP_ISSUE_CERTIFICATE, "CMP_ISSUE_CERTIFICATE");

        sOpCode.put(CMP_REISSUE_CERTIFICATE, "CMP_REISSUE_CERTIFICATE");

        sOpCode.put(CMP_UPDATE_CERTIFICATE, "CMP_UPDATE_CERTIFICATE");

        sOpCode.put(CMP_REVOKE_CERTIFICATE, "CMP_REVOKE_CERTIFICATE");

        sOpCode.put(CMP_ONLINE_VERIFY, "CMP_ONLINE_VERIFY");

        // Table names need not match constant names: several state codes drop the STATE_ prefix
        // and three are lower case, so stringValueOf output cannot be mapped back to a constant by
        // name.
        sOpCode.put(STATE_GET_PASS_COUNTER, "GET_PASS_COUNTER");

        sOpCode.put(STATE_SET_PASS_COUNTER, "SET_PASS_COUNTER");

        sOpCode.put(STATE_SET_SERVER_URL, "set_server_url");

        sOpCode.put(STATE_SET_USER_DATA, "set_user_data");

        sOpCode.put(STATE_SET_SIGN_UP_COMPLETE, "sign_up_complete");

        sOpCode.put(STATE_SET_SA_LOGOUT, "SET_SA_LOGOUT");

        sOpCode.put(STATE_GET_SA_LOGOUT, "GET_SA_LOGOUT");

        sOpCode.put(STATE_SET_PASS_UPDATE, "SET_PASS_UPDATE");

        sOpCode.put(STATE_GET_HAS_HASHED_PW, "GET_HAS_HASHED_PW");

        sOpCode.put(STATE_GET_FLAG_USE_IN_SA, "STATE_GET_USE_IN_SA");

        sOpCode.put(STATE_SET_FLAG_USE_IN_SA, "STATE_SET_USE_IN_SA");


        sOpCode.put(TICKET_REGISTER, "TICKET_REGISTER");

        sOpCode.put(TICKET_AUTHENTICATE, "TICKET_AUTHENTICATE");

        sOpCode.put(TICKET_DEREGISTER, "TICKET_DEREGISTER");


        sOpCode.put(RESET_ALL, "RESET_ALL");

        sOpCode.put(RESET_USER, "RESET_USER");

        sOpCode.put(FMM_LOCK_ENABLE, "FMM_LOCK_ENABLE");

        sOpCode.put(FMM_LOCK_DISABLE, "FMM_LOCK_DISABLE");

        sOpCode.put(DSV, "DSV");


        sOpCode.put(MWCI_PRE_AUTH, "MWCI_PRE_AUTH");

        sOpCode.put(MWCI_AUTH, "MWCI_AUTH");

        sOpCode.put(MACI_PRE_AUTH, "MACI_PRE_AUTH");

        sOpCode.put(MACI_AUTH, "MACI_AUTH");


        sOpCode.put(MWBI_PRE_BIND, "MWBI_PRE_BIND");

        sOpCode.put(MWBI_BIND, "MWBI_BIND");

        sOpCode.put(MWBI_PRE_AUTH, "MWBI_PRE_AUTH");

        sOpCode.put(MWBI_AUTH, "MWBI_AUTH");

        sOpCode.put(MWBI_PRE_UNBIND, "MWBI_PRE_UNBIND");

        sOpCode.put(MWBI_UNBIND, "MWBI_UNBIND");

        sOpCode.put(OPERATION_RESULT, "intent_result");
    }

    /**
     * Throws even when reached by reflection, so no instance exists.
     */
    private OpCode() {
        throw new AssertionError();
    }

    /**
     * Null gives false. Any other code is true only if the static block put it in the table; for
     * example, 0x1004 gives false.
     */
    public static boolean contains(Integer opCode) {
        return (opCode != null && sOpCode.containsKey(opCode));
    }

    /**
     * Integer.toHexString gives lower-case digits with no 0x prefix and ignores the table: 0x1003
     * gives "1003", 0xFF gives "ff", and -1 gives "ffffffff".
     */
    public static String hexStringValueOf(int opCode) {
        return Integer.toHexString(opCode);
    }

    /**
     * Returns the table name, or an empty string for null or an unlisted code; for example, 0x42
     * gives "set_server_url".
     */
    public static String stringValueOf(Integer opCode) {
        return (opCode != null && contains(opCode)) ? sOpCode.get(opCode) : "";
    }

    /**
     * Source retention means the compiler discards this and the annotations below, so they have no
     * run-time effect and carry no value list here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SignUpCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthenticationCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResetCode {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface LicenseCode {
    }
}
