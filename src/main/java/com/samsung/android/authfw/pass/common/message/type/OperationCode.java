/*
 * Maps operation code strings to a description and a permission level through two static maps
 * filled once in the static block. Lookups never throw: they return "" for null or unknown codes.
 */
package com.samsung.android.authfw.pass.common.message.type;

import java.util.HashMap;
import java.util.Map;

public class OperationCode {

    public static final String OPERATION_CODE = "operation_code";

    public static final String OP_FIDO_GET_TOKEN = "operation_fido_get_fido_token";

    public static final String PERMISSION_NORMAL = "normal_permission";
    public static final String PERMISSION_USE = "use_permission";
    public static final String PERMISSION_MANAGE = "manage_permission";

    /**
     * Holds the registered codes. contains checks only this map, so a code added here must also be
     * added to sOpPermission, or getPermissionLevel returns null for it.
     */
    private static Map<String, String> sOpCode = new HashMap<>();
    private static Map<String, String> sOpPermission = new HashMap<>();

    private OperationCode() {
        throw new AssertionError();
    }

    static {
        sOpCode.put(OP_FIDO_GET_TOKEN, "Get token for fido operation");
        sOpPermission.put(OP_FIDO_GET_TOKEN, PERMISSION_NORMAL);
    }

    public static boolean contains(String operationCode) {
        return operationCode != null && sOpCode.containsKey(operationCode);
    }

    public static String stringValueOf(String operationCode) {
        return (operationCode == null || !contains(operationCode)) ? "" :
                sOpCode.get(operationCode);
    }

    public static String getPermissionLevel(String operationCode) {
        return (operationCode == null || !contains(operationCode)) ? "" :
                sOpPermission.get(operationCode);
    }
}
