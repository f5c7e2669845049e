/*
 * Attaches a TextClickClickableSpan to every match of text in the string. text is compiled as a
 * regular expression, so characters such as '.' or '(' act as pattern syntax. Each non-overlapping
 * match gets its own span.
 */
@file:JvmName("TextClickClickableSpanKt")

package com.syvitia.android.iggim.clean.utils

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import java.util.regex.Pattern

/**
 * 设置点击文本
 */
fun SpannableString.setClickableText(text: String, color: Int, listener: View.OnClickListener?) {
    val matcher = Pattern.compile(text).matcher(this)
    while (matcher.find()) {
        val start = matcher.start()
        val end = matcher.end()
        setSpan(TextClickClickableSpan(color, listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
