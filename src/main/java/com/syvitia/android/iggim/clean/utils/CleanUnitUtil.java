/*
 * Number helpers for the cleaning screens. They divide exactly with BigDecimal, compute RAM and
 * storage figures from DeviceUtils, and format counts and sizes with English-locale DecimalFormat
 * so the decimal point never depends on the device locale. formatBytes chains
 * StorageUtil.toStorageSize into formatStorageSize and appends the chosen unit.
 */
package com.syvitia.android.iggim.clean.utils;

import android.content.Context;

import com.syvitia.android.iggim.clean.bean.StorageSize;
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.DeviceUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 单位计算转换
 */

public class CleanUnitUtil {
    /**
     * Number of decimal places that divide keeps.
     */
    public static final int DIVIDE_SCALE = 10;

    /**
     * Throws NullPointerException when s is null, as String.startsWith does.
     */
    public static boolean startsWith(String s, String prefix) {
        return s.startsWith(prefix);
    }

    public static double divide(double v1, double v2) {
        return divideScaled(v1, v2, DIVIDE_SCALE);
    }

    /**
     * Goes through Double.toString so the BigDecimal holds the decimal text, not the binary
     * expansion. The result is rounded half-up at the given scale, so divide(1, 3) gives
     * 0.3333333333. A zero divisor makes BigDecimal throw ArithmeticException.
     */
    public static double divideScaled(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** Memory in use now, in bytes. */
    public static long getUsedRamSize(Context context) {
        return (long) (DeviceUtils.getTotalRAM() - DeviceUtils.getFreeRAM(context));
    }

    public static long getAvailableStorage(Context context) {
        return DeviceUtils.getTotalStorage() - DeviceUtils.getUsedStorage(context);
    }

    public static String formatNumber(double count) {
        DecimalFormat df;
        // Zero and negative counts are printed as whole numbers. Positive counts keep one decimal,
        // for example 2.34 becomes "2.3".
        if (count <= 0) {
            df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
        } else {
            df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        }
        return df.format(count);
    }

    public static String formatStorageSize(StorageSize size) {
        DecimalFormat df;
        // GB and MB keep two decimals, KB keeps one, and any other unit, such as B, is printed
        // whole.
        if (size.unit.equals("GB") || size.unit.equals("G")) {
            df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        } else if (size.unit.equals("MB") || size.unit.equals("M")) {
            df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        } else if (size.unit.equals("KB") || size.unit.equals("K")) {
            df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        } else {
            df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
        }

        return df.format(size.size);
    }

    public static String formatSize(double count, String unit) {
        DecimalFormat df;
        if (count <= 0) {
            df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
        } else {
            // Above 99 MB the value switches to GB. For example, 150 MB becomes 150 / 1024 ≈
            // 0.146, which prints as "0.1G", while 50 MB stays "50M".
            if (unit.equals("MB") && count > 99) {
                count = count / 1024;
                unit = "GB";
            }

            if (unit.equals("GB")) {
                df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            } else {
                df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
            }
        }
        String suffix;
        // Any unit other than "MB" gets the suffix "G".
        if (unit.equals("MB")) {
            suffix = "M";
        } else {
            suffix = "G";
        }
        return df.format(count) + suffix;
    }

    /**
     * For example, 1536 bytes becomes 1.5 KB, which prints as "1.5KB".
     */
    public static String formatBytes(long count) {
        StorageSize size = StorageUtil.toStorageSize(count);
        return formatStorageSize(size) + size.unit;
    }
}
