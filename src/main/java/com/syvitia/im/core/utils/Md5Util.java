/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a file read in 2048-byte
 * chunks or of a string's bytes.
 */
package com.syvitia.im.core.utils;

import com.syvitia.common.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;

public class Md5Util {

    public static MessageDigest digest = null;
    public static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }

    }

    //会进行IO文件转换，请在子线程中操作。
    public static String md5OfFile(File file) {
        return md5OfLargeFile(file);
    }

    public static String md5OfLargeFile(File file) {
        File inputfile = file;
        FileInputStream fis = null;
        try {
            // A missing or unreadable file is printed, and the method reaches the null return at
            // the end instead of throwing.
            fis = new FileInputStream(inputfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fis != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[2048];
                int length = -1;
                // read returns -1 at end of stream, and the loop stops on that and also on a read
                // of 0 bytes.
                while ((length = fis.read(buffer)) > 0) {
                    md5.update(buffer, 0, length);
                }
                return toHex(md5.digest());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on both the hex return and the null return, so the stream is closed either
                // way.
                IOUtil.closeQuietly(fis);
            }
        }
        IOUtil.closeQuietly(fis);
        return null;
    }

    /**
     * Reads exactly the first 16 bytes, the MD5 length, and turns each into two hex digits, high
     * nibble first. For byte 0xA7 (-89), b >>> 4 & 0xf gives 10, which is 'a', and b & 0xf gives
     * 7, so the output is "a7".
     */
    public static String toHex(byte[] bytes) {
        char[] chars = new char[32];
        int i = 0;
        for (int j = 0; j < 16; j++) {
            byte b = bytes[j];
            chars[i++] = HEX_DIGITS[b >>> 4 & 0xf];
            chars[i++] = HEX_DIGITS[b & 0xf];
        }
        return new String(chars);
    }

    public static String md5String(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return "";
        }
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on it.
        byte[] byteArray = str.getBytes();
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuilder hexValue = new StringBuilder(40);
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            // toHexString drops a leading zero, so values below 16 get a '0' first: 0x0b becomes
            // "0b", not "b".
            if (val >> 4 == 0) {
                hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
            } else {
                hexValue.append(Integer.toHexString(val));
            }
        }
        return hexValue.toString();
    }
}
