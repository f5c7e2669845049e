/*
 * Hashing, hex and Base64 helpers: md5 and md5Hex pass bytes through digest, and bytesToHex turns
 * the hash into uppercase hex, while isBlank and the Base64 pair stand apart. On the hashing path,
 * null or empty input gives null bytes or an empty string rather than an exception.
 */
package com.syvitia.libs.base.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 编码/加密相关类
 */
public final class EncryptUtils {

    /**
     * Indexed by a 4-bit nibble value from 0 to 15, so the hex output is uppercase.
     */
    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 字节数组转换为十六进制字符串
     */
    public static String bytesToHex(byte[] data) {
        if(data == null) {
            return "";
        }
        int len = data.length;
        if(len <= 0) {
            return "";
        }

        // Each byte becomes exactly two characters, so the output is twice the input length.
        char[] out = new char[len << 1];
        for(int i = 0, j = 0; i < len; i++) {
            // The & 0x0f masks away sign extension: byte 0xAB is -85, >> 4 gives -6, and masking
            // leaves 10, so 'A'; the low nibble 0x0B then gives 'B'.
            out[j++] = HEX_DIGITS[(data[i] >> 4) & 0x0f];
            out[j++] = HEX_DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * md5 加密
     */
    public static byte[] md5(byte[] data) {
        return digest(data, "MD5");
    }

    /**
     * md5 加密，返回字节数组的 16 进制形式
     */
    public static String md5Hex(byte[] data) {
        // An empty or null array makes md5 return null, which bytesToHex turns into an empty
        // string.
        return bytesToHex(md5(data));
    }

    /**
     * md5 加密，返回字节数组的 16 进制形式
     */
    public static String md5Hex(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return md5Hex(data.getBytes());
    }

    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Base64 加密
     */
    public static String base64Encode(String str) {
        String ret = null;
        try {
            ret = Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Base64 解密
     */
    public static String base64Decode(String str) {
        String ret = null;
        try {
            ret = new String(Base64.decode(str.getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 加密
     */
    public static byte[] digest(byte[] data, String algo) {
        // Null or empty input returns null without asking MessageDigest, so callers must handle
        // null as well as a hash.
        if (data == null || data.length <= 0) {
            return null;
        }

        byte[] result;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algo);

            messageDigest.update(data);
            result = messageDigest.digest();
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
