/*
 * Builds random strings of a given length from fixed alphabets using java.util.Random; a length of
 * zero or less gives an empty string.
 */
package com.syvitia.im.core.utils;

import java.util.Random;

public class RandomCodeUtil {

    /**
     * 随机小写字母
     */
    public static String randomLowerCase(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int len = random.nextInt(base.length());
            sb.append(base.substring(len, len + 1));
        }
        return sb.toString();
    }


    /**
     * 随机字母数字串（不含 I、O）
     */
    public static String randomAlphanumeric(int length) {
        String base = "ABCDEFGHJKLMNPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int len = random.nextInt(base.length());
            sb.append(base.substring(len, len + 1));
        }
        return sb.toString();
    }
}
