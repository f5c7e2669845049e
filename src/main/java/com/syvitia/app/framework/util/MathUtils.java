/*
 * Numeric and string helpers: scaling distances to degrees, rounding doubles to a fixed number of
 * decimals, matching e-mail addresses and counting substring hits. Three formatters turn a double
 * into text with at most p decimals. roundTrimmed uses BigDecimal and strips trailing zeros.
 * formatDecimalFast rounds with long arithmetic and builds the text from digit arrays padded by
 * ZERO_PADS, falling back to roundTrimmed when the scaled value or p is too large.
 * formatFixedDigits delegates to DecimalFormat. Every method is static and reads only its
 * arguments and the two static final fields.
 */
package com.syvitia.app.framework.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class MathUtils {
    public static double metersToDegrees(double meters) {
        // Linear scaling: 39997.32 meters give 360 degrees, so 100 meters give about 0.9 degrees.
        return 360 * meters / 39997.32;
    }

    public static double lonDegreesForDistance(double distance, double latitude) {
        // latitude goes straight into Math.cos, which takes radians; the metersToDegrees ratio is
        // divided by that cosine, so the result grows as the cosine nears zero.
        return 360 * distance / (Math.cos(latitude) * 39997.32);
    }

    public static double round2(double value) {
        // Both 0.0 and -0.0 compare equal here and return positive 0.0.
        if (value == 0.0D) {
            return 0.0D;
        }

        // new BigDecimal(double) keeps the exact binary value, and HALF_UP acts on that: 1.005 is
        // stored just below 1.005 and rounds to 1.0.
        BigDecimal d = new BigDecimal(value);

        return d.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static boolean isValidEmail(String email) {
        // The pattern is compiled on every call, and matches() requires the whole string to be
        // local-part@domain, with each domain label starting and ending in a word character.
        Pattern Email = Pattern.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*" + "@" + "(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
        Matcher matcher = Email.matcher(email);

        if (matcher.matches()) {
            return true;
        }

        return false;
    }

    public static int countOccurrences(String haystack, String needle) {
        int i = -1;
        int cnt = 0;
        // Each search starts one past the previous hit, so overlapping matches count: "aa" in
        // "aaaa" gives 3.
        while ((i = haystack.indexOf(needle, i + 1)) >= 0) {
            cnt++;
        }
        return cnt;
    }

    public static String roundTrimmed(double n, int p) {
        // Double.toString gives the shortest decimal form, so 0.1 is rounded as 0.1 rather than as
        // its binary expansion.
        BigDecimal d = new BigDecimal(Double.toString(n));
        String result = d.setScale(Math.abs(p), RoundingMode.HALF_UP).toString();

        // With p of 0 there is no decimal point, and the zero-stripping below would cut "100" down
        // to "1".
        if (p == 0) {
            return result;
        }

        // Strips trailing zeros, then a bare dot: 3.0 with p 2 gives "3.00", then "3.", then "3".
        int lastIndex = result.length() - 1;

        while (false == (lastIndex < 0) && result.charAt(lastIndex) == '0') {
            --lastIndex;
        }

        result = result.substring(0, lastIndex + 1);

        if ('.' == result.charAt(result.length() - 1)) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Entry k is "0." followed by k zeros, for k from 0 to 15; formatDecimalFast uses it as a
     * prefix when the rounded digits number no more than p.
     */
    public static final char[][] ZERO_PADS = { "0.".toCharArray(), "0.0".toCharArray(), "0.00".toCharArray(),
                                               "0.000".toCharArray(), "0.0000".toCharArray(), "0.00000".toCharArray(),
                                               "0.000000".toCharArray(), "0.0000000".toCharArray(),
                                               "0.00000000".toCharArray(), "0.000000000".toCharArray(),
                                               "0.0000000000".toCharArray(), "0.00000000000".toCharArray(),
                                               "0.000000000000".toCharArray(), "0.0000000000000".toCharArray(),
                                               "0.00000000000000".toCharArray(), "0.000000000000000".toCharArray() };

    /**
     * Largest scaled magnitude handled with long arithmetic; it is well below 2^53, where doubles
     * still hold every integer exactly.
     */
    private static final double ROUND_LIMIT = 9.99999999999999E14;

    @SuppressWarnings("SameParameterValue")
    public static String formatDecimalFast(double n, int p) {

        p = Math.abs(p);

        // Scales |n| to a count of 10^-p units; adding 0.5 here and nudging up with nextUp before
        // the truncating cast rounds halves up by magnitude.
        double rounder = 0.5 + Math.abs(n) * Math.pow(10, p);

        if (rounder > ROUND_LIMIT) {
            return roundTrimmed(n, p);
        }

        // ZERO_PADS has 16 entries, so p must stay at or below 16 for the index p - digits.length
        // to fit.
        if (p > 16) {
            return roundTrimmed(n, p);
        }

        long integerValue = (long)(Math.nextUp(rounder));

        // Values that round to zero, and NaN (whose cast gives 0), return "0" with no sign.
        if (integerValue < 1L) {
            return "0";
        }

        char[] digits = Long.toString(integerValue).toCharArray();

        char[] result;

        // Example: n -1.25 and p 1 give rounder 13.0 and digits "13"; firstDecimal 1 splits them
        // into "1.3", and the sign check yields "-1.3". When all decimals are zero, as for 2.0
        // with p 2 ("200"), only "2" is kept.
        if (digits.length > p) {
            int lastDigit = digits.length - 1;
            int firstDecimal = digits.length - p;

            while (lastDigit >= firstDecimal && digits[lastDigit] == '0') {
                --lastDigit;
            }

            if (lastDigit < firstDecimal) {
                result = new char[firstDecimal];
                System.arraycopy(digits, 0, result, 0, firstDecimal);
            } else {
                result = new char[lastDigit + 2];
                System.arraycopy(digits, 0, result, 0, firstDecimal);
                result[firstDecimal] = '.';
                System.arraycopy(digits, firstDecimal, result, firstDecimal + 1, lastDigit - firstDecimal + 1);
            }
        } else {
            // Every digit is fractional here: n 0.05 and p 3 give digits "50", which trim to "5";
            // ZERO_PADS[1] is "0.0", so the result is "0.05".
            int lastDigit = digits.length - 1;

            while (lastDigit >= 0 && digits[lastDigit] == '0') {
                --lastDigit;
            }

            char[] zeroPad = ZERO_PADS[p - digits.length];
            result = Arrays.copyOf(zeroPad, zeroPad.length + lastDigit + 1);
            System.arraycopy(digits, 0, result, zeroPad.length, lastDigit + 1);
        }

        if (Math.signum(n) > 0) {
            return new String(result);
        } else {
            return "-" + (new String(result));
        }
    }

    public static String formatFixedDigits(double n, int p) {
        // "#." plus p '#' characters allows up to p fraction digits and drops trailing zeros;
        // DecimalFormat rounds HALF_EVEN by default and uses the default locale's separator, so
        // with p 2, 3.14159 becomes "3.14".
        String pattern = "#.";
        for (int i = 0; i < p; ++i) {
            pattern += "#";
        }

        DecimalFormat format = new DecimalFormat(pattern);

        return format.format(n);
    }
}
