/*
 * Builds random strings of a given length, drawing each character independently and uniformly from
 * 62 letters and digits with a new java.util.Random.
 */
package com.syvitia.common.gcs.utils;

import java.util.Random;

public class IGGLibUtils {
    public static boolean enabled;

    /**
     * 返回一个包含数字和大小写的随机生成的字符串。
     */
    public static String randomAlphanumeric(int len){
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuilder sb=new StringBuilder();
        // A length of zero or less skips the loop and gives an empty string.
        for(int i=0;i<len;i++){
            int number=random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }
}
