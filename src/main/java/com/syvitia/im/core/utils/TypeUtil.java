/*
 * Lenient conversions between boxed, string and primitive values that return a fallback instead of
 * throwing, plus helpers for int comparison and bit flags on longs.
 */
package com.syvitia.im.core.utils;

import java.io.UnsupportedEncodingException;

public class TypeUtil {

    public static int[] toIntArray(Integer[] objIntArray) {
        int[] intArray = new int[objIntArray.length];
        for (int i = 0, len = intArray.length; i < len; i++) {
            // Auto-unboxing throws NullPointerException on a null element, and a null array throws
            // on length.
            intArray[i] = objIntArray[i];
        }
        return intArray;
    }

    /**
     * 数据转换成int，解析异常时返回默认值-1
     */
    public static int toInt(Object str) {
        int d = -1;
        try {
            // String.valueOf turns null into "null", which fails to parse and gives -1, as do
            // "1.5", "" and "3000000000"; a real -1 looks the same as a failure.
            d = Integer.valueOf(String.valueOf(str));
        } catch (Exception ignored) {
        }
        return d;
    }

    /**
     * 数据转换成Long,解析异常时返回默认值-1
     */
    public static long toLong(Object str) {
        long d;
        try {
            // Like toInt but with long range, and a failure also prints its stack trace.
            d = Long.valueOf(String.valueOf(str));
        } catch (Exception e) {
            e.printStackTrace();
            d = -1;
        }
        return d;
    }

    /**
     * 数据转换成Double,解析异常时返回默认值-1
     */
    public static Double toDouble(Object str) {
        double d;
        try {
            d = Double.valueOf(String.valueOf(str));
        } catch (Exception e) {
            e.printStackTrace();
            d = -1;
        }
        // The primitive is boxed on return, so the result is never null.
        return d;
    }

    /**
     * UTF-8解码，失败时使用默认值
     */
    public static String decodeUtf8OrDefault(byte[] data, String def) {
        String decodedStr = def;
        try {
            // Only a rejected charset name is caught, so def is returned only then; malformed
            // bytes are replaced rather than failing, and null data throws.
            decodedStr = new String(data, "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return decodedStr;

    }

    /**
     * 截取指定长度新构建字符串
     */
    public static String newStringOfLength(byte[] value, int len) {
        try {
            // Decodes the first len bytes with the default charset; a negative len, a len past the
            // array or a null array returns "".
            return new String(value, 0, len) ;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * int 为null时返回0
     */
    public static int intOrZero(Integer i) {
        if (i == null) {
            return 0;
        }
        return i;
    }

    /**
     * Boolean 为null时返回false
     */
    public static boolean boolOrFalse(Boolean b) {
        if (b == null) {
            return false;
        }
        return b;
    }

    /**
     * int类型比较
     */
    public static int compareInts(int a, int b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * 改变整数的指定位
     *
     * @param value 原始的值
     * @param bits “位”
     * @param set true - 设置， false - 重置
     */
    public static long setBits(long value, long bits, boolean set) {
        // With value 0b1010 and bits 0b0110, set gives 0b1110 and reset gives 0b1000.
        return set ? value | bits : value & ~bits;
    }

    /**
     * 检测位是否设置
     *
     * @param bits 要检测的位
     */
    public static boolean hasBits(long value, long bits) {
        // True when any one of the bits is set, not all: value 0b0100 with bits 0b0110 returns
        // true.
        return (value & bits) != 0L;
    }
}
