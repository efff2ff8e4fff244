/*
 * Converts epoch timestamps and date strings into display text and weekday labels, using
 * SimpleDateFormat with Chinese-locale patterns and the default time zone. Millisecond inputs pass
 * through convertTime, while times and changeweekOne take seconds and multiply them by 1000. Most
 * parse-based helpers print the ParseException and return an empty string or null, but parseToLong
 * passes it on. Each call builds its own formatter, so calls share no formatter state.
 */
package com.branoto.mm.helper.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateUtils {
    /**
     * 将时间按单位转换为毫秒，时间为负数或单位为空时返回0
     * @param time 时间
     * @param unit 时间单位
     * @return Long
     */
    fun convertTime(time: Long, unit: TimeUnit?): Long {
        // A negative time becomes 0, the epoch, so formatting it shows the epoch instant instead
        // of failing. For example, 2 with SECONDS gives 2000.
        return if (time < 0 || unit == null) 0 else unit.toMillis(time)
    }

    fun format(time: Long, pattern: String): String {
        return format(time, TimeUnit.MILLISECONDS, pattern)
    }

    fun format(time: Long, unit: TimeUnit, pattern: String): String {
        val temp = convertTime(time, unit)
        val date = SimpleDateFormat(pattern, Locale.CHINA).format(Date(temp))
        return date
    }

    fun times(time: String): String {
        val formatters = SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA)
        java.lang.Long.valueOf(time).toLong()
        // The input is seconds and must fit in an Int, because parseInt throws
        // NumberFormatException for anything else. "60" prints the epoch plus one minute.
        val i = Integer.parseInt(time)
        val date = formatters.format(Date(i * 1000L))
        return date
    }

    fun formatCreateTimesYearMonthDayHourMinute(createTimes: Long): String {
        val date = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(
            Date(createTimes)
        )
        return date
    }


    fun formatCreateTimesYearMonthDay(createTimes: Long): String {
        val date = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(
            Date(createTimes)
        )
        return date
    }

    /**
     * 将时间戳转换为时间
     * @param time ： "1489548138245"(毫秒)
     * @return
     */
    fun formatTimes(time: String): String {
        // The millis are formatted to year-month-day, and formatTime then reparses that text, so
        // the result is only the two-digit month and day. It is an empty string if that parse
        // fails.
        val times = java.lang.Long.parseLong(time)
        val format = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        val d = format.format(Date(times))
        return formatTime(d)
    }


    /**
     * 将yyyy年MM月dd日时间格式转换为MM月dd日，解析失败时返回空字符串
     * @param time
     * @return
     */
    private fun formatTime(time: String): String {
        var sdf1: SimpleDateFormat? = null
        var date: Date? = null
        try {
            sdf1 = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
            date = sdf1.parse(time)
            sdf1 = SimpleDateFormat("MM月dd日", Locale.getDefault())
            return sdf1.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 将yyyy年M月d日 时间格式转换为00月00日，解析失败时返回空字符串
     *
     * @param time
     * @return
     */
    fun formatToMonthDay(time: String): String {
        var sdf: SimpleDateFormat? = null
        var date: Date? = null
        try {
            sdf = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
            // The single-letter M and d patterns accept one- or two-digit fields, and the MM/dd
            // output pads them, so a month of 3 prints as 03.
            date = sdf.parse(time)
            sdf = SimpleDateFormat("MM月dd日", Locale.CHINA)
            return sdf.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }


    @Throws(ParseException::class)
    fun parseToLong(date: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // The result is midnight of that day in the default time zone. Text that does not match
        // yyyy-MM-dd throws ParseException to the caller.
        val sd = sdf.parse(date)
        return sd.time
    }

    fun formatWeek(time: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): Int {
        val temp = convertTime(time, unit)
        val cal = Calendar.getInstance()
        cal.time = Date(temp)
        // Calendar numbers the days from 1 for Sunday to 7 for Saturday, so callers get that range
        // rather than a Monday-first index.
        val week = cal.get(Calendar.DAY_OF_WEEK)
        return week
    }

    /**
     * 将时间戳转换为时间周几
     */
    fun getWeek(timeStamp: Long): String {
        var mWay = ""
        val c: Calendar = Calendar.getInstance()
        c.time = Date(timeStamp)
        // This uses the same Sunday-first 1-to-7 numbering, and each value maps to its Chinese
        // weekday label.
        val weeks = c[Calendar.DAY_OF_WEEK]
        when (weeks) {
            1 -> {
                mWay = "周日"
            }
            2 -> {
                mWay = "周一"
            }
            3 -> {
                mWay = "周二"
            }
            4 -> {
                mWay = "周三"
            }
            5 -> {
                mWay = "周四"
            }
            6 -> {
                mWay = "周五"
            }
            7 -> {
                mWay = "周六"
            }
        }
        return mWay
    }

    fun formatWeek(l: Long): Int {
        return formatWeek(l, TimeUnit.MILLISECONDS)
    }

    /**
     * 通过毫秒数获取毫秒日期
     *
     * @param str 毫秒数
     * @param type 获取日期格式如yyyy-MM-dd HH:mm:ss
     * @return
     */
    fun getDateTimeByMillisecond(str: String, type: String): String {
        // A non-numeric string throws NumberFormatException. The type pattern is applied in the
        // CHINA locale and the default time zone.
        val times = java.lang.Long.valueOf(str).toLong()
        val date = Date(times)
        val format = Locale.CHINA
        val longtime = SimpleDateFormat(type, format).format(date)
        return longtime
    }

    /**
     *
     * @describe 将时间戳转为周几
     *
     * @return
     */
    fun changeweekOne(time: String): String? {

        val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA)
        java.lang.Long.valueOf(time).toLong()
        val i = Integer.parseInt(time)
        // The seconds are formatted to text and parsed straight back with the same pattern, which
        // gives the same instant truncated to the second. Its weekday is then mapped as in
        // getWeek.
        val d5 = sdf.format(Date(i * 1000L))
        try {
            val date = sdf.parse(d5)
            val cal = Calendar.getInstance()
            cal.time = date
            val preTimeWeek = cal[Calendar.DAY_OF_WEEK]
            var curTimeWeek: String? = null
            if (preTimeWeek == 1) {
                curTimeWeek = "周日"
            } else if (preTimeWeek == 2) {
                curTimeWeek = "周一"
            } else if (preTimeWeek == 3) {
                curTimeWeek = "周二"
            } else if (preTimeWeek == 4) {
                curTimeWeek = "周三"
            } else if (preTimeWeek == 5) {
                curTimeWeek = "周四"
            } else if (preTimeWeek == 6) {
                curTimeWeek = "周五"
            } else if (preTimeWeek == 7) {
                curTimeWeek = "周六"
            }
            return curTimeWeek
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // This is reached only when the reparse throws ParseException, because a successful parse
        // always yields a day from 1 to 7 and so a label.
        return null
    }

    /**
     * 将毫秒数转换成日期 描述
     * @param transformMillSecond 毫秒数
     */
    fun changeWeekTwo(transformMillSecond: Long): String {
        var result = ""
        val nowCal = Calendar.getInstance()
        val msgCal = Calendar.getInstance()
        msgCal.timeInMillis = transformMillSecond
        // Only timestamps in the current calendar year get a label. Any other year returns the
        // empty string.
        if (nowCal[Calendar.YEAR] == msgCal[Calendar.YEAR]) {
            // diffDay is today's day-of-year minus the timestamp's. Day 101 seen on day 100 gives
            // -1, which is "明天" (tomorrow), and 0 is "今天" (today). Anything else, including
            // yesterday, falls back to the weekday from getWeek.
            when (val diffDay = nowCal[Calendar.DAY_OF_YEAR] - msgCal[Calendar.DAY_OF_YEAR]) {
                -1 -> result = "明天"
                0 -> result = "今天"
                else -> result = getWeek(transformMillSecond)
            }
        }
        return result
    }

    /**
     * 获取当前时间
     */
    fun currentTime(): Long = System.currentTimeMillis()
}
