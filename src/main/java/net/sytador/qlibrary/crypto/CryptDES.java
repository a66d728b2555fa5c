package net.sytador.qlibrary.crypto;

import android.content.Context;
import android.util.Base64;

import net.sytador.common.R;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encryption of values exchanged with the shop's servers: DES/CBC/PKCS5Padding, the first 8
 * bytes of the key (UTF-8) as key and as IV, text as UTF-8, result as Base64 without line breaks.
 * Without a key argument (and for decrypting) the string resource "des_key" is the key.
 */
public class CryptDES {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    private CryptDES() {
    }

    public static String encrypt(Context con, String plainText) throws Exception {
        return encrypt(con, plainText, con.getString(R.string.des_key));
    }

    public static String encrypt(Context con, String plainText, String key) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
        // NO_WRAP keeps the result on one line.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(Context con, String encryptedText) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, con.getString(R.string.des_key));
        // Decoding with DEFAULT accepts input with or without line breaks.
        return new String(cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT)), "UTF-8");
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        // Uses the first 8 key bytes. Throws InvalidKeyException when the key has fewer than 8
        // UTF-8 bytes.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is the key itself, so the same text with the same key always gives the same
        // result.
        cipher.init(mode, secretKey, new IvParameterSpec(keySpec.getKey()));
        return cipher;
    }
}
