/*
 * Encrypts and decrypts UTF-8 strings with AES in ECB mode with PKCS5 padding, using the UTF-8
 * bytes of a caller-supplied key string and carrying ciphertext as Android Base64 text. Each
 * method swallows any exception, prints it and returns null.
 */
package com.syvitia.im.core.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto {

    private static final String AES_ALGORITHM = "AES";// 设定加密算法为AES
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";// 设定加密模式为AES/ECB/PKCS5Padding

    /**
     * 解密
     */
    public static String decrypt(String key, String message) {
        String result = null;
        try {
            byte[] rawKey = Base64.decode(message, Base64.DEFAULT);
            // The key bytes are used unchanged, so the key string must be 16, 24 or 32 bytes in
            // UTF-8; any other length makes init throw, and the method returns null.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), AES_ALGORITHM);
            Cipher c = Cipher.getInstance(CIPHER_ALGORITHM);
            c.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decryptedValue = c.doFinal(rawKey);
            if (decryptedValue != null) {
                result = new String(decryptedValue, "UTF-8");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String encrypt(String key, String message) {
        byte[] encrypted = null;
        try {
            byte[] raw = message.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(raw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (encrypted == null) {
            return null;
        } else {
            // Base64.DEFAULT wraps the output with line breaks every 76 characters; decrypt
            // decodes with the same flag and accepts them.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        }
    }

}
