/*
 * Gives names to the operation-ticket register event codes 0x0201 and 0x0202. A reverse map from
 * each code to its constant's name is filled once, when the class initializes, from the public int
 * fields that begin with "EVENT_". contains answers membership from that map, and stringValueOf
 * returns the name or an empty string.
 */
package com.samsung.android.authfw.pass.common.args;

import com.samsung.android.authfw.pass.sdk.util.sdkLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class OpTicketRegisterEventCode {

    /** Logger tag */
    private static final String TAG = OpTicketRegisterEventCode.class.getSimpleName();

    /** Event code |EVENT_FIDO_READY| */
    public static final int EVENT_FIDO_READY = 0x0201;

    /** Event code |EVENT_RESULT| */
    public static final int EVENT_RESULT = 0x0202;

    /** Event code name map */
    private static Map<Integer, String> sOpTicketRegisterEventCode;

    static {
        sOpTicketRegisterEventCode = new HashMap<>();
        generateNameMap(sOpTicketRegisterEventCode, "EVENT_");
    }

    /** Prohibit to make an instance of this class */
    private OpTicketRegisterEventCode() {
        // Throwing here also stops instances made through reflection, since the class only offers
        // static lookups.
        throw new AssertionError();
    }

    /**
     * Generate name list.
     *
     * @param map the map
     * @param pattern the pattern
     */
    private static void generateNameMap(Map<Integer, String> map, String pattern) {
        if (pattern == null) {
            return;
        }

        Field[] fields = OpTicketRegisterEventCode.class.getFields();
        for (Field field : fields) {
            if (field.getName().startsWith(pattern)) {
                try {
                    int value = field.getInt(null);
                    // A field whose value cannot be read as an int is logged and skipped instead
                    // of stopping class initialization.
                    map.put(value, field.getName());
                } catch (Exception e) {
                    sdkLog.e(TAG, "generateNameMap: failed ");
                }
            }
        }
    }

    public static boolean contains(int intValue) {
        return sOpTicketRegisterEventCode.containsKey(intValue);
    }

    /**
     * Example: 0x0202 returns "EVENT_RESULT"; 0x0302 is missing from this map and returns "".
     */
    public static String stringValueOf(int intValue) {
        if (contains(intValue)) {
            return sOpTicketRegisterEventCode.get(intValue);
        }
        return "";
    }
}
