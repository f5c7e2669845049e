/*
 * Holds regular expressions for phone numbers, emails, URLs and game-style "K/X/Y" coordinates,
 * plus helpers that validate, normalize and rewrite text. The email, URL and phone patterns are
 * compiled on demand through getCachedPattern, which keeps each one in a shared soft-reference
 * slot chosen by the PATTERN_* index, so repeated calls reuse one compiled, case-insensitive
 * Pattern. The phone regex is paired with phoneMatchFilter, which lets Linkify drop matches of
 * implausible length or shape. Literal replacement goes through replaceAllSpannable, so styling
 * spans on the input survive.
 */
package com.syvitia.common;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Optional "+", a digit run, an optional parenthesized 1–3 digit group, then one to three runs
	 * of two or more digits, each with an optional leading hyphen; "+1 (23) 45-67" matches.
	 */
	public static final String PHONE_REGEX = "(\\+)?\\d+((( ?\\(\\d{1,3}\\) ?)?((-)?\\d{2,}){1,3})"
			+ "|(((-)?\\d{2,}){1,3}))";
	public static final String EMAIL_REGEX = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	/**
	 * Optional http, https or ftp scheme, optional user info before "@", then a dotted host name
	 * whose last label has two or more letters, or an IPv4 address with each part 0–255, an
	 * optional 2–5 digit port and an optional path; only lowercase letters are listed, and case is
	 * ignored because getCachedPattern compiles with CASE_INSENSITIVE.
	 */
	public static final String URL_REGEX = "(?:(?:https?|ftp)://)?(?:((?:[-a-z0-9_.~!$&'()*+,;=:]|%[0-9a-f]{2})*)@)?"
	            + "(?:(?:(?:[-a-z0-9_]+\\.)+[a-z]{2,})|(?:(?:25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d\\d?))"
	            + "(?::\\d{2,5})?(?:/(?:[-a-z0-9_.~!$&'?#()*+,;=:@/]|%[0-9a-f]{2})*)?";

	public static final String KXY_COORD_REGEX = "K:[0-9]{1,4} X:[0-9]{1,4} Y:[0-9]{1,4}";
	public static final String YXK_COORD_REGEX = "Y:[0-9]{1,4} X:[0-9]{1,4} K:[0-9]{1,4}";
	public static final String COLON_COORD_REGEX = "[0-9]{1,4}:Y [0-9]{1,4}:X [0-9]{1,4}:K";
	/**
	 * Joins three orderings as alternatives with no anchors, so whether a whole string or a
	 * substring must match depends on the caller using matches() or find().
	 */
	public static final String COORD_REGEX = KXY_COORD_REGEX + "|" + YXK_COORD_REGEX + "|" + COLON_COORD_REGEX;

	/**
	 * These values index patternCache, so they must stay in 0..2 to fit its three slots.
	 */
	public static final int PATTERN_EMAIL = 0;
	public static final int PATTERN_URL = 1;
	public static final int PATTERN_PHONE = 2;
	/**
	 * Slots start null and are filled by getCachedPattern; a soft reference lets the collector
	 * drop a compiled Pattern under memory pressure, after which the next call compiles it again.
	 */
	public static SoftReference<Pattern>[] patternCache = new SoftReference[3];

	// Rejects phone-like matches of implausible length or with more than one parenthesized group
	public static Linkify.MatchFilter phoneMatchFilter = new Linkify.MatchFilter() {
		@Override
		public boolean acceptMatch(CharSequence s, int start, int end) {
			String phone = s.subSequence(start, end).toString();
			// A leading "+" is dropped before measuring, so it never counts toward the length
			// limits.
			if (phone.startsWith("+")) {
				phone = phone.substring(1);
			}
			// Text with hyphens or parentheses must be 6–20 characters, plain digits 5–20;
			// "12-345" passes, "1234" fails.
			if (phone.replaceAll("(-|\\(|\\))", "").length() < phone.length()) {
				if (phone.length() < 6 || phone.length() > 20) {
					return false;
				}
			} else if (phone.length() < 5 || phone.length() > 20) {
				return false;
			}
			// A second parenthesized group rejects the match, so "(12)34(56)78" is refused while
			// "(12)3456" is kept.
			Matcher m = Pattern.compile("\\(\\d+\\)").matcher(phone);
			int groupCount = 0;
			while (m.find()) {
				if (++groupCount == 2) {
					return false;
				}
			}
			return true;
		}
	};

	public static Pattern getEmailPattern() {
		return getCachedPattern(PATTERN_EMAIL, EMAIL_REGEX);
	}

	public static Pattern getPhonePattern() {
		return getCachedPattern(PATTERN_PHONE, PHONE_REGEX);
	}

	public static Pattern getUrlPattern() {
		return getCachedPattern(PATTERN_URL, URL_REGEX);
	}

	/**
	 * Every non-digit is removed, so "+1 (23) 45" becomes "12345".
	 */
	public static String extractDigits(String phoneNum) {
		return Pattern.compile("[^0-9]").matcher(phoneNum)
				.replaceAll("").trim();
	}

	/**
	 * Extracts the http url from text. Simple approach. Covers the most common most useful cases.
	 *
	 * @param text Text which might contain the expected url.
	 * @return Extracted url or empty string if it's not found
	 */
	public static String extractHttpUrl(String text) {
		try {
			Matcher m = Pattern.compile("(http://|https://)[\\w\\._\\?%&+\\-=/#:]+", Pattern.CASE_INSENSITIVE)
					.matcher(text);
			if (m.find()) {
				return m.group();
			}
		} catch (Exception e) {
			// Just return ""
		}
		return "";
	}

	/**
	 * Determines if the input string is a valid mobile phone number
	 *
	 * @param number phone number to check
	 *
	 * @return Whether the phone number input is valid
	 */
	public static boolean isMobilePhone(String number) {
		// Strings longer than 16 characters are rejected before the regex runs.
		if (number.length() > 16) {
			return false;
		}
		// matches() needs the whole string: an optional "(NN)", "(NNN)" or "NNN-" prefix, one of
		// the listed two-digit prefixes, then exactly nine digits, so "13012345678" passes.
		Pattern pp = Pattern.compile("((\\(\\d{2,3}\\))|(\\d{3}\\-))?(11|12|17|13|15|14|18)\\d{9}");
		Matcher mm = pp.matcher(number);
		return mm.matches();
	}

	public static Pattern getCachedPattern(int patternKey, String pattern) {
		// The array slot is first read without locking; the lock is taken only when the slot is
		// empty or its Pattern has been collected.
		SoftReference<Pattern> ref = patternCache[patternKey];
		Pattern p = null;
		if (ref != null) {
			p = ref.get();
			if (p != null) {
				return p;
			}
		}
		synchronized (patternCache) {
			if (ref == null || (p = ref.get()) == null) {
				// The regex string is used only on a miss, so every caller must pass the same
				// regex for a given key, or the cache returns whichever was compiled first.
				p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
				ref = new SoftReference<Pattern>(p);
				patternCache[patternKey] = ref;
			}
			return p;
		}
	}

	public static boolean isValidRegionPhone(String region, String phone) {
		if (TextUtils.isEmpty(region) || TextUtils.isEmpty(phone)) {
			return false;
		}
		// Only the "+86" region gets a format check; any other non-empty region accepts any
		// non-empty phone.
		if (region.equals("+86")) {
			return isMobilePhone(phone);
		}
		return true;
	}

	public static String normalizePhone(String strPhone) {
		boolean haveGlobalCode = strPhone.startsWith("+");
		// Keeps a leading "+" and otherwise digits only: "+1 (23) 45-67" becomes "+1234567".
		return (haveGlobalCode ? "+" : "") + Pattern.compile("[^0-9]").matcher(strPhone).replaceAll("").trim();
	}

	public static boolean isWellFormedUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			new URL(url);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	public static boolean matchesUrlPattern(String url) {
		try {
			// matches() requires the whole string to fit URL_REGEX; any exception, such as one
			// from null input, gives false.
			return StringUtil.getUrlPattern().matcher(url).matches();
		} catch (Exception e) {
			return false;
		}
	}


	public static String reencodeUtf8(String in) {
		if (TextUtils.isEmpty(in)) {
			return "";
		}
		String out = "";
		try {
			// getBytes uses the platform default charset, and the bytes are then decoded as UTF-8,
			// so the text comes back unchanged only when that default is UTF-8.
			byte[] asciiBytes = in.getBytes();
			out = new String(asciiBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return out;
	}

	public static String replaceAll(CharSequence text, String pattern, String replacement) {
        // The pattern argument is treated as literal text, not as a regex.
        return replaceAllSpannable(text, pattern, replacement).toString();
	}

	public static boolean isUrl(String url) {
    	if (TextUtils.isEmpty(url)) {
    		return false;
    	}
    	// Leading and trailing whitespace is removed and the text lowercased before matching.
    	String urlLowercase = url.trim().toLowerCase();
    	return matchesUrlPattern(urlLowercase);
    }

    public static boolean isEqualNonEmpty(final CharSequence txta, final CharSequence txtb) {
    	// Null or empty txta always gives false, even when txtb is also empty.
    	return (!TextUtils.isEmpty(txta) && txta.equals(txtb));
    }

    public static int countMatches(String string,String regex) {
        int count=0;
        // The regex is used as given and non-overlapping matches are counted, so "aa" in "aaaa"
        // counts 2.
        Matcher m = Pattern.compile(regex).matcher(string);
        while(m.find()) {
            count++;
        }
        return count;
    }

    public static SpannableStringBuilder replaceAllSpannable(CharSequence text,
            String matchstr, String replacestr) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder();
        }
        // Quoting makes matchstr literal, and the count is fixed before any replacement, so the
        // loop runs exactly that many times.
        int count =  countMatches(text.toString(), Pattern.quote(matchstr));
        String str = text.toString();
        // The builder starts as a copy of text, spans included, and each replace edits it in
        // place, so spans outside the replaced ranges are kept.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int from = 0;
        for (int i=0; i<count; i++) {
            int start = str.indexOf(matchstr, from);
            builder = builder.replace(start, start + matchstr.length(), replacestr);
            str = builder.toString();
            // The search resumes after the inserted text, so it is never scanned again: replacing
            // "-" with "--" in "a-b-c" gives "a--b-c", then "a--b--c".
            from = start + replacestr.length();
        }
        return builder;

    }
    
    /**
     * 根据Unicode编码判断中文汉字和符号
     */
    public static boolean isChineseChar(char c){
        // True only for characters in the CJK Unified Ideographs block; CJK punctuation and other
        // CJK blocks give false.
        return c >= 0x4E00 && Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }
    
    /**
     * 判断是不是英文字符
     */
    public static boolean isEnglishLetter(char c){
        // Only ASCII letters count, so accented letters such as 'é' give false.
        if((c >= 'a' && c<= 'z') || (c>= 'A' && c<= 'Z')){
            return true;
        }
        return false;
    }
}
