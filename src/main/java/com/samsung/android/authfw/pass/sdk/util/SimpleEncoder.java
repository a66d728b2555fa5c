/*
 * Encrypts and decrypts strings with AES keyed from the name of the first device account of one
 * fixed type. Values can be read back only while an account with that same name is present. The
 * key and the IV both come from repeated SHA-256 of that name, so the same input always yields the
 * same ciphertext. Ciphertext is stored as lowercase hex behind a "v!" prefix. Decryption reads
 * the prefix to choose CBC/PKCS5 through the "BC" provider, while unprefixed input goes through
 * the bare "AES" transformation. Failures mostly log and return null; null arguments throw.
 */
package com.samsung.android.authfw.pass.sdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleEncoder {
    private static final String TAG = SimpleEncoder.class.getSimpleName();

    /**
     * checkVersion results: -1 for a "v" start other than "v!", 0 for no prefix, 1 for "v!".
     */
    private static final int VERSION_WRONG = -1;
    private static final int VERSION_ZERO = 0;
    private static final int VERSION_FIRST = 1;

    /**
     * Only accounts of this type are consulted; if there are none, there is no key and both entry
     * points return null.
     */
    private static final String SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin";
    private static final String PRESENT_VERSION = "v!";

    /**
     * Returns "v!" plus the lowercase hex of the ciphertext, e.g. one 16-byte block becomes 2 + 32
     * characters. Returns null when no account exists or the cipher fails, and throws
     * IllegalArgumentException for a null context or input.
     */
    public static String simpleEncrypt(Context context, String input) {

        sdkLog.i(TAG, "SE");
        if (context == null) {
            sdkLog.e(TAG, "context data is null");
            throw new IllegalArgumentException("context data is null");
        }
        if (input == null) {
            sdkLog.e(TAG, "input data is null");
            throw new IllegalArgumentException("input data is null");
        }

        byte[] saKey = null;
        byte[] iv = null;
        byte[] keyHash = null;
        byte[] result = null;

        // The account name is read fresh on each call, so renaming or removing the account changes
        // or removes the key for all stored values.
        saKey = getSamsungAccount(context);

        if (saKey == null) {
            sdkLog.e(TAG, "Decryption fail - saKey");
            return null;
        }

        iv = getIv(saKey);

        keyHash = getKey(saKey);

        if (keyHash == null) {
            sdkLog.e(TAG, "keyHash data is null");
            throw new IllegalArgumentException("keyHash data is null");
        }

        // getBytes() here and new String(result) in simpleDecrypt both use the platform default
        // charset, so the two must run with matching defaults.
        result = encrypt(input.getBytes(), keyHash, iv);

        if (result == null) {
            sdkLog.e(TAG, "Decryption fail");
            return null;
        }
        return addVersion(toHexString(result));
    }

    /**
     * Derives the same key and IV as simpleEncrypt, then picks the cipher from the prefix. "v!"
     * input has two characters stripped and is decrypted with CBC/PKCS5 from "BC". Input without a
     * leading 'v' is decoded whole with the bare "AES" transformation. Any other 'v' start returns
     * null. An empty input string throws from checkVersion.
     */
    public static String simpleDecrypt(Context context, String input) {

        sdkLog.i(TAG, "SD");
        if (context == null) {
            sdkLog.e("simpleDecrypt", "context data is null");
            throw new IllegalArgumentException("context data is null");
        }
        if (input == null) {
            sdkLog.e("simpleDecrypt", "input data is null");
            throw new IllegalArgumentException("input data is null");
        }

        byte[] saKey = null;
        byte[] iv = null;
        byte[] keyHash = null;
        byte[] result = null;

        saKey = getSamsungAccount(context);

        if (saKey == null) {
            sdkLog.e(TAG, "Decryption fail - saKey");
            return null;
        }

        iv = getIv(saKey);

        keyHash = getKey(saKey);

        if (keyHash == null) {
            sdkLog.e(TAG, "keyHash data is null");
            throw new IllegalArgumentException("keyHash data is null");
        }

        int version = checkVersion(input);

        switch (version) {
            case VERSION_ZERO:
                result = decryptOld(hexToByte(input), keyHash, iv);
                break;
            case VERSION_FIRST:
                result = decrypt(hexToByte(removerVersion(input)), keyHash, iv);
                break;

            default:
                result = null;
                break;
        }

        if (result == null) {
            sdkLog.e(TAG, "decrypt fail");
            return null;
        }
        return new String(result);
    }

    /**
     * Uses the first account AccountManager lists for the fixed type, so with several accounts the
     * key depends on that listing order. The key material is the name's default-charset bytes.
     */
    private static byte[] getSamsungAccount(Context context) {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType(SAMSUNG_ACCOUNT_TYPE);

        if (accounts.length <= 0) {
            return null;
        }

        return (accounts[0].name).getBytes();
    }

    /**
     * Hashes the account name 25 times and keeps the first 16 of the 32 bytes, the AES block size
     * IvParameterSpec needs for CBC. Since getKey stops at round 20 of the same chain, the IV is
     * round 25 of it.
     */
    private static byte[] getIv(byte[] input) {
        int i;
        for (i = 0; i < 25; i++) {
            input = generateKeyHash(input);
        }

        return Arrays.copyOf(input, 16);
    }

    /**
     * A new MessageDigest is made per call; null is returned only if SHA-256 is unavailable.
     */
    private static byte[] generateKeyHash(byte[] input) {
        byte[] digest = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(input);
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            sdkLog.e(TAG, "NoSuchAlgorithmException : " + e.getMessage());
        }

        return digest;
    }

    /**
     * Twenty rounds of SHA-256 give a 32-byte value, which SecretKeySpec uses as an AES-256 key.
     */
    private static byte[] getKey(byte[] input) {

        for (int i = 0; i < 20; i++) {
            input = generateKeyHash(input);
        }
        return input;
    }

    /**
     * PKCS5 padding always adds 1 to 16 bytes, so the output is the input rounded up to the next
     * multiple of 16, e.g. 5 bytes → 16 and 16 → 32. Any cipher exception is logged and null is
     * returned.
     */
    private static byte[] encrypt(byte[] input, byte[] key, byte[] iv) {

        byte[] output = null;
        SecretKeySpec skeySpec = null;
        Cipher cipher = null;
        IvParameterSpec ivParam = null;

        try {
            skeySpec = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ivParam = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParam);
            output = cipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            sdkLog.e(TAG, "NoSuchAlgorithmException : " + e.getMessage());
        } catch (BadPaddingException e) {
            sdkLog.e(TAG, "BadPaddingException : " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            sdkLog.e(TAG, "IllegalBlockSizeException : " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            sdkLog.e(TAG, "NoSuchPaddingException : " + e.getMessage());
        } catch (InvalidKeyException e) {
            sdkLog.e(TAG, "InvalidKeyException : " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            sdkLog.e(TAG, "InvalidAlgorithmParameterException : " + e.getMessage());
        }

        return output;
    }

    /**
     * Used for unprefixed input; the bare "AES" transformation leaves mode and padding to the
     * provider's defaults. Any listed failure is logged and null is returned.
     */
    private static byte[] decryptOld(byte[] input, byte[] key, byte[] iv) {

        byte[] output = null;
        SecretKeySpec skeySpec = null;
        Cipher cipher = null;
        IvParameterSpec ivParam = null;

        try {
            skeySpec = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES");
            ivParam = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParam);
            output = cipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            sdkLog.e(TAG, "NoSuchAlgorithmException : " + e.getMessage());
        } catch (BadPaddingException e) {
            sdkLog.e(TAG, "BadPaddingException : " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            sdkLog.e(TAG, "IllegalBlockSizeException : " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            sdkLog.e(TAG, "NoSuchPaddingException : " + e.getMessage());
        } catch (InvalidKeyException e) {
            sdkLog.e(TAG, "InvalidKeyException : " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            sdkLog.e(TAG, "InvalidAlgorithmParameterException : " + e.getMessage());
        }
        return output;
    }

    private static byte[] decrypt(byte[] input, byte[] key, byte[] iv) {

        byte[] output = null;
        SecretKeySpec skeySpec = null;
        Cipher cipher = null;
        IvParameterSpec ivParam = null;

        try {
            skeySpec = new SecretKeySpec(key, "AES");
            // Names the "BC" provider explicitly; if it isn't installed, NoSuchProviderException
            // is logged and null is returned.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");

            if (cipher == null) {
                sdkLog.e(TAG, "cipher is null");
            } else {
                ivParam = new IvParameterSpec(iv);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParam);
                output = cipher.doFinal(input);
            }
        } catch (NoSuchAlgorithmException e) {
            sdkLog.e(TAG, "NoSuchAlgorithmException : " + e.getMessage());
        } catch (BadPaddingException e) {
            sdkLog.e(TAG, "BadPaddingException : " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            sdkLog.e(TAG, "IllegalBlockSizeException : " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            sdkLog.e(TAG, "NoSuchPaddingException : " + e.getMessage());
        } catch (InvalidKeyException e) {
            sdkLog.e(TAG, "InvalidKeyException : " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            sdkLog.e(TAG, "InvalidAlgorithmParameterException : " + e.getMessage());
        } catch (NoSuchProviderException e) {
            sdkLog.e(TAG, "NoSuchProviderException : " + e.getMessage());
        }
        return output;
    }

    /**
     * Adding 0x100 forces three hex digits so substring(1) keeps exactly two with any leading
     * zero, e.g. byte 0x0A → 0x10A → "10a" → "0a", and byte -1 masks to 0xFF → "1ff" → "ff".
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder retString = new StringBuilder();
        for (byte aByte : bytes) {
            retString.append(Integer.toHexString(0x0100 + (aByte & 0x00FF)).substring(1));
        }
        return retString.toString();
    }

    /**
     * Reads two characters per byte. An odd trailing character is ignored because length / 2
     * rounds down, and a non-hex pair throws NumberFormatException to the caller. parseInt gives
     * 0–255 and the cast wraps, e.g. "ff" → 255 → -1.
     */
    private static byte[] hexToByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Looks only at the start of the string. No 'v' means the legacy format, since lowercase hex
     * never contains 'v'. "v!" means the current format, and any other two characters starting
     * with 'v' are rejected. A lone "v" makes substring throw, as does empty input at charAt.
     */
    private static int checkVersion(String input) {
        int version = VERSION_ZERO;

        if ('v' == input.charAt(0)) {
            if (input.substring(0, 2).equals("v!")) {
                version = VERSION_FIRST;
            } else {
                sdkLog.e(TAG, "VERSION_WRONG");
                version = VERSION_WRONG;
            }
        }
        return version;
    }

    private static String addVersion(String input) {

        return PRESENT_VERSION.concat(input);
    }

    /**
     * Drops exactly the two-character prefix added by addVersion.
     */
    private static String removerVersion(String input) {

        return input.substring(2, input.length());
    }
}
