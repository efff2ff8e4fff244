/*
 * Formats numbers as text in four ways: zero-padding single digits, trimming trailing zeros from
 * decimals, writing Chinese numeral words, and grouping card-style strings into blocks of four.
 * The methods are independent and keep no state.
 */
package com.branoto.mm.helper.utils

import android.text.TextUtils

import java.math.BigDecimal
import java.text.NumberFormat

object NumberUtil {

    private const val DEFAULT_DOUBLE_SCALE = 2

    /**
     * Only 1 to 9 get a leading zero, so 7 gives "07", while 0, negatives and 10 stay unchanged.
     */
    fun lessThanTenAddZero(number: Long) = if (1 > number || 9 < number) "$number" else "0$number"

    fun lessThanTenAddZero(number: Int) = if (1 > number || 9 < number) "$number" else "0$number"

    fun removeSurplusZero(target: BigDecimal) = removeSurplusZero(target.toDouble(), 2)

    fun removeSurplusZero(target: Double) = removeSurplusZero(target, DEFAULT_DOUBLE_SCALE)

    /**
     * Uses the default locale's NumberFormat without grouping, so 3.10 with scale 2 gives "3.1"
     * and 1234.0 gives "1234". A negative scale falls back to two digits.
     */
    fun removeSurplusZero(target: Double, scale: Int): String {
        val nf = NumberFormat.getInstance()
        nf.isGroupingUsed = false
        if (scale < 0)
            nf.maximumFractionDigits = 2
        else
            nf.maximumFractionDigits = scale
        return nf.format(target)
    }

    fun convertNumberToWord(number: Int): String {
        var returnResult = ""
        val numsZh = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
        val unitsZh =
            arrayOf("十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千")

        val length = number.toString().length

        var i = 0
        for (char in number.toString()) {
            // For each digit, unitsZh[length-2-i] is its place unit. In 105 the 1 at i=0 takes
            // index 1, "百", and the last digit never gets a unit.
            val nNum = char - '0'
            //处理零情况 && 处理十三十四十五
            if (i != length - 1 && nNum != 0) {
                // Two-digit numbers that start with 1 drop the digit, so 15 gives "十五" rather than
                // "一十五".
                if (length == 2 && nNum == 1) {
                    returnResult += unitsZh[length - 2 - i]   //拼接单位
                } else {
                    returnResult += numsZh[nNum]             //拼接数字
                    returnResult += unitsZh[length - 2 - i]   //拼接单位
                }
            } else {
                // Zeros collapse to one, so 105 gives "一百零五". 100 first builds "一百零", which the
                // strip below turns into "一百". 0 stays "零" because stripping needs a length above
                // one.
                if (nNum != 0 || !returnResult.endsWith("零")) returnResult += numsZh[nNum]//拼接数字
            }
            i++
        }
        //处理结尾的零
        if (returnResult.endsWith("零") && returnResult.length > 1) {
            returnResult = returnResult.replace("零*$".toRegex(), "")
        }
        return returnResult
    }

    /**
     * Removes spaces, keeps at most 20 characters and puts a space after every fourth one except
     * at the end, so "12345678" gives "1234 5678".
     */
    fun addSpeaceByCredit(content: String): String {
        if (TextUtils.isEmpty(content))
            return ""
        var result = content.replace(" ", "")
        var from = 1
        if (TextUtils.isEmpty(result))
            return ""
        if (result.length > 20)
            result = result.substring(0, 20)
        val builder = StringBuilder()
        val to = result.length
        while (from in 1..to) {
            if (from % 4 == 0 && from != result.length)
                builder.append(result[from - 1].toString() + " ")
            else
                builder.append(result[from - 1].toString())
            if (from == to)
                break
            from++
        }
        return builder.toString()
    }
}
