/*
 * Hashes text to a lower-case hex MD5 string, reachable under three names that all run digest, and
 * decodes bytes as UTF-8.
 */
package com.syvitia.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for request signing and file names.
 */
public class Utils {

    /**
     * Indexed by a nibble value from 0 to 15, so HEX[n] is that nibble's hex digit.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The MD5 of the UTF-8 text, as 32 lower-case hex digits. Signers upper-case it.
     */
    public static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] hex = new char[md5.length * 2];
            for (int i = 0; i < md5.length; i++) {
                // The mask after the shift drops the sign extension of the signed byte: 0xAB is
                // -85, -85 >> 4 is -6, and -6 & 0xf is 10, giving 'a'; the low nibble 0xb then
                // gives 'b'.
                hex[i * 2] = HEX[(md5[i] >> 4) & 0xf];
                hex[i * 2 + 1] = HEX[md5[i] & 0xf];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return digest(text);
    }

    public static String getMD5(String text) {
        return digest(text);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
