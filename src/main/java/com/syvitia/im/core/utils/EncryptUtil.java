/*
 * Reversibly scrambles strings by XOR with a repeating key and carries the bytes as Base64 without
 * line breaks; encrypt and decrypt use the decimal digits of a long as the key. Also builds random
 * lowercase strings.
 */
package com.syvitia.im.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.util.Random;

public class EncryptUtil {
    public final static String TAG = "EncryptUtil";

    /**
     * 异或加密/解密
     *
     * @param value    要加密或解密的字符串值
     * @param key      加密秘钥（加密的值。如 :id）
     * @param bEncrypt true 加密，false 解密
     */
    public static String xorCrypt(String value, String key, boolean bEncrypt) {
        // A null value, an empty key or the key "0" yields "", and so does any exception, such as
        // bad Base64 input.
        if (null == value || TextUtils.isEmpty(key) || key.equals("0")) {
            return "";
        }
        try {
            int len;
            byte[] key_ba = key.getBytes();
            len = key_ba.length;

            // getBytes here and new String below both use the platform default charset, so
            // encrypting and decrypting sides must share it.
            byte[] data_ba = bEncrypt ? value.getBytes() : Base64.decode(value, Base64.NO_WRAP);
            byte[] result_ba = new byte[data_ba.length];
            int t;
            for (int j = 0, l_data = data_ba.length; j < l_data; j++) {
                // The key repeats over the data: with key "12", data bytes 0, 1 and 2 are XORed
                // with '1', '2' and '1'. XOR is its own inverse, so the same key restores the
                // bytes.
                t = j % len;
                result_ba[j] = (byte) (data_ba[j] ^ key_ba[t]);
            }
            if (bEncrypt) {
                return Base64.encodeToString(result_ba, Base64.NO_WRAP);
            } else {
                return new String(result_ba);
            }
        } catch (Exception e) {
            return "";
        }

    }

    public static String encrypt(String value, long nKey) {
        return xorCrypt(value, String.valueOf(nKey), true);
    }

    public static String decrypt(String value, long nKey) {
        return xorCrypt(value, String.valueOf(nKey), false);
    }

    //获取指定长度的小写随机字母串
    public static String randomLowerCase(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(26) gives 0 to 25, and substring takes the one letter at that index; a
            // length of zero or less yields "".
            int len = random.nextInt(base.length());
            sb.append(base.substring(len, len + 1));
        }
        return sb.toString();
    }

}
