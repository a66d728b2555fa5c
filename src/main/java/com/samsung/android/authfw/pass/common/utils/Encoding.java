/*
 * Provides SHA-256 hashing and two Base64 codecs built on android.util.Base64. One codec uses the
 * URL-safe alphabet and the other the standard alphabet, and both encode without padding or line
 * breaks.
 */
package com.samsung.android.authfw.pass.common.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encoding {

    private static final String TAG = Encoding.class.getSimpleName();

    /**
     * Returns the 32-byte SHA-256 digest of message, or null when the platform lacks SHA-256; that
     * failure is only logged.
     */
    public static byte[] hash(byte[] message) {
        MessageDigest messageDigest;
        byte[] digested = null;

        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(message);
            digested = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "hash failed");
        }
        return digested;
    }

    public static class Base64Url {
        /**
         * Padding is dropped, so one input byte encodes to two characters rather than four.
         */
        public static String encode(byte[] in) {
            return android.util.Base64.encodeToString(in, android.util.Base64.URL_SAFE |
                    android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
        }

        public static byte[] decode(String in) {
            return android.util.Base64.decode(in, android.util.Base64.URL_SAFE);
        }
    }

    public static class Base64 {
        public static String encode(byte[] in) {
            return android.util.Base64.encodeToString(in, android.util.Base64.NO_PADDING |
                    android.util.Base64.NO_WRAP);
        }

        public static byte[] decode(String in) {
            return android.util.Base64.decode(in, android.util.Base64.DEFAULT);
        }
    }
}
