/*
 * Builds a SpannableStringBuilder holding a copy of total, with one style applied to the first
 * occurrence of a target string. The first overload colours one target and the second colours each
 * target in a list. The third applies a bold, italic or bold-italic StyleSpan, chosen by
 * createSpan from the TYPE_ constants. When total is empty or null, every overload returns an
 * empty builder.
 */
package com.branoto.mm.helper.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

object SpanUtil {
    /**
     * 加粗
     */
    const val TYPE_BOLD = 1
    /**
     * 倾斜
     */
    const val TYPE_ITALIC = 2
    /**
     * 加粗 倾斜
     */
    const val TYPE_BOLD_ITALIC = 3

    fun format(total: String, target: String, targetColor: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        // An empty target skips styling, so the builder holds only the plain text.
        if (total.isNotEmpty()) {
            builder.append(total)
            if (target.isNotEmpty()) {
                // indexOf matches only the first occurrence: for total "aXbX" and target "X",
                // start is 1 and end is 2, so the second X stays uncoloured.
                val start = total.indexOf(target)
                val end = start + target.length
                if (start != -1) {
                    // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted right at either edge of
                    // the span does not take the colour.
                    builder.setSpan(ForegroundColorSpan(targetColor), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return builder
    }

    fun format(total: String, targets: ArrayList<String>, targetColor: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (total.isNotEmpty()) {
            builder.append(total)
            if (targets.isNotEmpty()) {
                // Each target is handled on its own, at its first occurrence only, so targets that
                // overlap each get their own span. A target missing from total is skipped.
                for (target in targets) {
                    val start = total.indexOf(target)
                    val end = start + target.length
                    if (start != -1) {
                        builder.setSpan(ForegroundColorSpan(targetColor), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
        return builder
    }

    /**
     * Unlike the other overloads, this one takes nullable strings: a null total returns an empty
     * builder, and a null target returns the plain text.
     */
    fun format(type: Int, total: String?, target: String?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (total != null) {
            builder.append(total)
            if (target != null) {
                val start = total.indexOf(target)
                val end = start + target.length
                // A type outside the three TYPE_ constants makes createSpan return null, so the
                // text is left unstyled.
                var span = createSpan(type)
                if (start != -1 && span != null) {
                    builder.setSpan(span, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return builder
    }

    /**
     * Maps TYPE_BOLD, TYPE_ITALIC and TYPE_BOLD_ITALIC to a StyleSpan with the matching Typeface
     * style, and returns null for any other value.
     */
    private fun createSpan(type: Int): CharacterStyle? {
        var span: CharacterStyle? = null
        when (type) {
            SpanUtil.TYPE_BOLD -> span = StyleSpan(Typeface.BOLD)//粗体
            SpanUtil.TYPE_ITALIC -> span = StyleSpan(Typeface.ITALIC)//斜体
            SpanUtil.TYPE_BOLD_ITALIC -> span = StyleSpan(Typeface.BOLD_ITALIC)//粗斜体
        }
        return span
    }
}
