/*
 * Helpers for right-to-left layouts on Android. Direction can be read from the default locale
 * (isRtl), a Configuration, a View or a Context; the last three report false below API 17. The
 * compound-drawable and margin helpers use start/end APIs from API 19 and left/right ones below.
 * addRuleCompat sets both a relative and an absolute RelativeLayout rule. The fraction formatters
 * join numerator and denominator with SEPARATOR and swap their order when the default locale is
 * right-to-left. buildSpannableFraction places optional spans on each part.
 */
package com.syvitia.app.framework.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.MarginLayoutParamsCompat;

import java.util.Locale;

public class RtlCompat {
    /**
     * Only LTR_MARK is used in this class, by wrapWithLtrMark.
     */
    public static final String LTR_MARK = "\u200E";
    public static final String RTL_MARK = "\u200F";

    public static final String SEPARATOR = "/";

    /**
     * Reads only the default Locale, so it can disagree with a Context or View whose configuration
     * or layout direction differs.
     */
    public static int getLocaleLayoutDirection() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    public static boolean isRtl() {
        return getLocaleLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isConfigRtl(Configuration config) {
        // Configuration.getLayoutDirection needs API 17; older devices are treated as
        // left-to-right.
        if (Build.VERSION.SDK_INT >= 17) {
            return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }

        return false;
    }

    public static boolean isViewRtl(View view) {
        if (Build.VERSION.SDK_INT >= 17) {
            return View.LAYOUT_DIRECTION_RTL == view.getLayoutDirection();
        }

        return false;
    }

    public static boolean isContextRtl(Context ctx) {
        // Any Throwable, including the NullPointerException from a null ctx, yields false.
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                Configuration config = ctx.getResources().getConfiguration();

                return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            }
        } catch (Throwable ignored) {
            return false;
        }

        return false;
    }

    public static void setCompoundDrawableResCompat(TextView textView, @DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        // From API 19, start and end follow the view's layout direction; below, start maps to left
        // and end to right. Resource id 0 leaves that side empty.
        if (Build.VERSION.SDK_INT >= 19) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    public static void setCompoundDrawablesWithIntrinsicBoundsCompat(TextView textView, @Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        if (Build.VERSION.SDK_INT >= 19) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    public static void setCompoundDrawablesCompat(TextView textView, @Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        // Unlike the IntrinsicBounds variant, these drawables are drawn with the bounds they
        // already carry, so callers must call setBounds first.
        if (Build.VERSION.SDK_INT >= 19) {
            textView.setCompoundDrawablesRelative(start, top, end, bottom);
        } else {
            textView.setCompoundDrawables(start, top, end, bottom);
        }
    }

    @SuppressWarnings("deprecation")
    public static Drawable[] getCompoundDrawablesCompat(TextView textView) {
        // Four entries in start, top, end, bottom order from API 19, otherwise left, top, right,
        // bottom; a side without a drawable is null.
        if (Build.VERSION.SDK_INT >= 19) {
            return textView.getCompoundDrawablesRelative();
        } else {
            return textView.getCompoundDrawables();
        }
    }

    public static void addRuleCompat(RelativeLayout.LayoutParams layoutParams, int rule, int anchor) {
        // On API 17+ also add the start/end counterpart of a left/right rule
        if (Build.VERSION.SDK_INT >= 17) {
            // Each left/right rule gets its start/end partner with the same anchor, and other
            // rules fall through; for the ALIGN_PARENT rules the anchor is stored as the rule's
            // value.
            switch (rule) {
                case RelativeLayout.LEFT_OF:
                    layoutParams.addRule(RelativeLayout.START_OF, anchor);
                    break;

                case RelativeLayout.RIGHT_OF:
                    layoutParams.addRule(RelativeLayout.END_OF, anchor);
                    break;

                case RelativeLayout.ALIGN_LEFT:
                    layoutParams.addRule(RelativeLayout.ALIGN_START, anchor);
                    break;

                case RelativeLayout.ALIGN_RIGHT:
                    layoutParams.addRule(RelativeLayout.ALIGN_END, anchor);
                    break;

                case RelativeLayout.ALIGN_PARENT_LEFT:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, anchor);
                    break;

                case RelativeLayout.ALIGN_PARENT_RIGHT:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, anchor);
                    break;

                default:
                    break;
            }
        }

        // The absolute rule is added in every case, so API 17+ ends with both rules set and older
        // versions with only this one.
        layoutParams.addRule(rule, anchor);
    }

    public static String wrapWithLtrMark(String str) {
        // In a right-to-left default locale the string is returned with LTR_MARK in front;
        // otherwise it is returned unchanged.
        return RtlCompat.isRtl() ? LTR_MARK + str : str;
    }

    public static String formatFractionInt(int sn, int sd) {

        boolean reverse = RtlCompat.isRtl();

        // sn 3 and sd 4 give "3/4", or "4/3" in a right-to-left locale, where the denominator
        // comes first.
        return reverse ? sd + SEPARATOR + sn : sn + SEPARATOR + sd;
    }

    public static String formatFractionLong(long sn, long sd) {
        boolean reverse = RtlCompat.isRtl();

        return reverse ? sd + SEPARATOR + sn : sn + SEPARATOR + sd;
    }

    public static Spannable spannableFractionIntSpans(int sn, int sd, Object snSpan, Object sdSpan) {
        String n = String.valueOf(sn);
        String d = String.valueOf(sd);

        return buildSpannableFraction(snSpan, sdSpan, n, d);
    }

    public static Spannable spannableFractionLongSpans(long sn, long sd, Object snSpan, Object sdSpan) {

        String n = String.valueOf(sn);
        String d = String.valueOf(sd);

        return buildSpannableFraction(snSpan, sdSpan, n, d);
    }

    public static Spannable spannableFractionInt(int sn, int sd, Object span) {
        String n = String.valueOf(sn);
        String d = String.valueOf(sd);

        // The single span marks only the numerator; the denominator gets none.
        return buildSpannableFraction(span, null, n, d);
    }

    public static Spannable spannableFractionLong(long sn, long sd, Object span) {

        String n = String.valueOf(sn);
        String d = String.valueOf(sd);

        return buildSpannableFraction(span, null, n, d);
    }

    public static Spannable buildSpannableFraction(Object snSpan, Object sdSpan, String n, String d) {
        boolean reverse = RtlCompat.isRtl();

        String text = reverse ? d + SEPARATOR + n : n + SEPARATOR + d;
        Spannable text2spans = new SpannableString(text);

        // For n "12" and d "5": LTR text "12/5" puts the numerator span on [0,2) and the
        // denominator span on [2,4), i.e. "/5". RTL text "5/12" gives [2,4) "12" and [0,2) "5/".
        // The denominator span always includes the separator.
        int nOffset = (reverse ? d.length() + 1 : 0);
        int nLength = n.length();
        int dOffset = (reverse ? 0 : n.length());
        int dLength = d.length() + 1;

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span; a null
        // span is skipped.
        if (null != snSpan) {
            text2spans.setSpan(snSpan, nOffset, nOffset + nLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (null != sdSpan) {
            text2spans.setSpan(sdSpan, dOffset, dOffset + dLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return text2spans;
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams margins) {
        // Below API 19 the left margin is returned whatever the layout direction.
        if (Build.VERSION.SDK_INT >= 19) {
            return margins.getMarginStart();
        } else {
            return margins.leftMargin;
        }
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams margins) {
        if (Build.VERSION.SDK_INT >= 19) {
            return margins.getMarginEnd();
        } else {
            return margins.rightMargin;
        }
    }

    public static void setMarginStart(ViewGroup.MarginLayoutParams margins, int value) {
        MarginLayoutParamsCompat.setMarginStart(margins, value);

        // Below API 19 leftMargin is also written directly, so getMarginStart, which reads
        // leftMargin there, returns the new value.
        if (Build.VERSION.SDK_INT < 19) {
            margins.leftMargin = value;
        }
    }

    public static void setMarginEnd(ViewGroup.MarginLayoutParams margins, int value) {
        MarginLayoutParamsCompat.setMarginEnd(margins, value);

        // Mirrors setMarginStart, writing rightMargin to match getMarginEnd's fallback below API
        // 19.
        if (Build.VERSION.SDK_INT < 19) {
            margins.rightMargin = value;
        }
    }
}
