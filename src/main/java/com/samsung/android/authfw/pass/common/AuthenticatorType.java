/*
 * Maps authenticator type names to single-bit integer values. A static block fills one map with
 * six name/value pairs and then copies its keys into a list, so the list holds exactly the mapped
 * names. Lookups are case-sensitive exact string matches, and any name not in the map, including
 * null, resolves to the fallback value.
 */
package com.samsung.android.authfw.pass.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthenticatorType {
    public static final String FINGERPRINT = "Fingerprint";
    public static final String IRIS = "Iris";
    public static final String FACEPRINT = "Faceprint";
    public static final String ONLINE = "Online";
    public static final String PIN = "PIN";

    public static final String NONE = "None";
    // Fallback value for unknown authenticator types
    private static final int USER_VERIFY_ALL = 1024;

    private static final int USER_VERIFY_PIN = 8192;
    private static final int USER_VERIFY_ONLINE = 4096;

    private static final int USER_VERIFY_NONE = 512;
    private static final int USER_VERIFY_HANDPRINT = 256;
    private static final int USER_VERIFY_PATTERN = 128;
    private static final int USER_VERIFY_IRIS = 64;
    private static final int USER_VERIFY_LOCATION = 32;
    private static final int USER_VERIFY_FACEPRINT = 16;
    private static final int USER_VERIFY_VOICEPRINT = 8;
    private static final int USER_VERIFY_PASSCODE = 4;
    private static final int USER_VERIFY_FINGERPRINT = 2;
    private static final int USER_VERIFY_PRESENCE = 1;

    private static HashMap<String, Integer> sAuthenticator = new HashMap<>();
    private static final List<String> sAuthenticatorList = new ArrayList<>();

    static {
        sAuthenticator.put(NONE, USER_VERIFY_NONE);
        sAuthenticator.put(FINGERPRINT, USER_VERIFY_FINGERPRINT);
        sAuthenticator.put(IRIS, USER_VERIFY_IRIS);
        sAuthenticator.put(FACEPRINT, USER_VERIFY_FACEPRINT);
        sAuthenticator.put(ONLINE, USER_VERIFY_ONLINE);
        sAuthenticator.put(PIN, USER_VERIFY_PIN);

        // The list order is the HashMap's iteration order, not the order of the put calls above.
        sAuthenticatorList.addAll(sAuthenticator.keySet());
    }

    private AuthenticatorType() {
        throw new AssertionError();
    }

    /**
     * Returns the same list instance on every call, so a change made through it is seen by all
     * later callers.
     */
    public static List<String> getAllAuthenticatorTypes() {
        return sAuthenticatorList;
    }

    public static boolean contains(String authenticatorType) {
        return authenticatorType != null && sAuthenticator.containsKey(authenticatorType);
    }

    /**
     * Example: "Iris" gives 64, while "iris", an unlisted name or null gives 1024.
     */
    public static Integer integerValueOf(String authenticatorType) {
        return (authenticatorType != null && contains(authenticatorType)) ? sAuthenticator
                .get(authenticatorType)
                : USER_VERIFY_ALL;
    }


    /**
     * Source retention means the compiler drops this annotation, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerificationType {
    }
}
