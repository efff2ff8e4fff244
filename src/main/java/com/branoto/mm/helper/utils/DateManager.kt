package com.branoto.mm.helper.utils

import com.branoto.mm.helper.utils.NumberUtil.lessThanTenAddZero
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 字母     日期或时间元素 	        表示             示例
 * G          Era 标志符 	        文本          AD
 * y          年 	                年            1996; 96
 * M          年中的月份 	        月            July; Jul; 07
 * w          年中的周数 	        数字          27
 * W          月份中的周数 	    数字          2
 * D          年中的天数 	        数字          189
 * d          月份中的天数 	    数字          10
 * F          月份中的星期 	    数字          2
 * E          星期中的天数 	    文本          Tuesday; Tue
 * a          Am/pm 标记  	    文本          PM
 * H          一天中的小时数（0-23）	数字          0
 * k          一天中的小时数（1-24）	数字          24
 * K          am/pm 中的小时数（0-11）	数字          0
 * h          am/pm 中的小时数（1-12）	数字          12 */
object DateManager {

    /**
     * Values for the type argument of formatDayToWeek: 周 prefix or 星期 prefix.
     */
    const val TYPE_WEEK_ZHOU = 1
    const val TYPE_WEEK_XQ = 2

    /** 年   月   日  */
    const val PATTERN_YEAR_MONTH_DAY_CN = "yyyy年MM月dd日"
    const val PATTERN_YEAR_MONTH_ONE = "yyyy年MM月"
    const val PATTERN_MONTH_DAY_ONE = "MM月dd日"

    /** 时   分  秒  */
    const val PATTERN_HOUR_MIN_ONE = "HH:mm"
    const val PATTERN_HOUR_MIN_TWO = "HH小时mm分"

    /** 年 月 日  */
    const val PATTERN_YEAR_MONTH_DAY = "yyyy/MM/dd"
    const val PATTERN_MONTH_DAY_TWO = "MM/dd"
    const val PATTERN_MONTH_DAY_THREE = "MM-dd"

    /** 时 分  */
    const val PATTERN_TIME_FIVE = "yyyy/MM/dd  HH:mm"
    const val PATTERN_TIME_FOUR = "yyyy/MM/dd  HH:mm"
    const val PATTERN_TIME_ONE = "yyyy/MM/dd  HH:mm:ss"
    const val PATTERN_TIME_TWO = "MM/dd  HH:mm"
    const val PATTERN_TIME_THREE = "MM-dd HH:mm"


    /**
     * 差时
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param targetUnit 时间单位
     * @param resultUnit 返回时间单位
     */
    fun diffTime(startTime: Long, endTime: Long, targetUnit: TimeUnit, resultUnit: TimeUnit): Long {
        // abs makes argument order irrelevant; the gap is non-negative.
        val mTime = Math.abs(startTime - endTime)
        // Goes through milliseconds and truncates; e.g. 90,000 ms to MINUTES gives 1.
        return resultUnit.convert(targetUnit.toMillis(mTime), TimeUnit.MILLISECONDS)
    }
    /**
     *从现在到之前的时间差，返回xxx天xxx小时
     *
     * */
    fun diffToDayHour(source: Long): String {
        // Example: 93,784 s gives m 1563, h 26, d 1, lh 2, so "1天2小时". A future source makes time
        // negative and ends in the seconds branch.
        val time = (System.currentTimeMillis() - source)/1000
        val m = time / 60
        val h = m / 60
        val d = h / 24
        val lh = h % 24

        return when {
            d > 0 -> "${d}天${lh}小时"
            // When d is 0, h equals lh.
            lh > 0 -> "${h}小时"
            m > 0 -> "${m}分钟"
            else -> "${time}秒"
        }
    }

    /**
     * 差时
     * @param startTime 开始时间
     * @param endTime   结束时间 比开始时间小时时 返回0
     */
    fun diffTimeToDay(startTime: Long, endTime: Long): Long {
        return when {
            // Returns 0 when the end is not after the start.
            startTime >= endTime -> {
                return 0
            }
            else -> {
                val sTime = diffTime(startTime, endTime, TimeUnit.MILLISECONDS, TimeUnit.MILLISECONDS)
                val day = diffTime(startTime, endTime, TimeUnit.MILLISECONDS, TimeUnit.DAYS)
                // Leftover under one whole day.
                val t = sTime - TimeUnit.DAYS.toMillis(day)

                val startTimeDate = Date(startTime)
                val c = Calendar.getInstance().apply {
                    time = startTimeDate
                }
                // Next local midnight after startTime, in the default time zone.
                c.add(Calendar.DATE, 1)
                c[Calendar.HOUR_OF_DAY] = 0
                c[Calendar.MINUTE] = 0
                c[Calendar.SECOND] = 0
                c[Calendar.MILLISECOND] = 0
                val startDateToEndDayZero = c.time.time - startTime
                // If the leftover reaches that midnight, one more calendar day is touched.
                // Example: 23:00 to 01:00 next day gives day 0, t 2h ≥ 1h, so 1.
                val finalDay = if (t >= startDateToEndDayZero) day + 1 else day
                finalDay
            }
        }
    }

    fun formatDayToWeek(type: Int, time: Long): String {
        return formatDayToWeek(type, time, TimeUnit.MILLISECONDS)
    }

    fun formatDayToWeek(type: Int, time: Long, unit: TimeUnit): String {
        val formatWeek = formatWeek(type, DateUtils.formatWeek(time, unit))
        return formatWeek
    }

    /**
     * Maps weekHint 1 to Sunday through 7 to Saturday; an unknown type or weekHint gives an empty
     * part.
     */
    private fun formatWeek(type: Int, weekHint: Int): String {
        var h1 = ""
        when (type) {
            TYPE_WEEK_ZHOU -> h1 = "周"
            TYPE_WEEK_XQ -> h1 = "星期"
        }
        var h2 = ""
        when (weekHint) {
            1 -> h2 = "日"
            2 -> h2 = "一"
            3 -> h2 = "二"
            4 -> h2 = "三"
            5 -> h2 = "四"
            6 -> h2 = "五"
            7 -> h2 = "六"
        }
        return "$h1$h2"
    }

    /**
     * 格式化小时 分钟
     *
     * @param duration 毫秒
     */
    fun formatHourAndMin(duration: Long): String {
        var hours: Long = 0
        var mins: Long = 0

        // A zero or negative duration leaves both at 0, so the result is an empty string.
        if (duration > 0) {
            hours = TimeUnit.MILLISECONDS.toHours(duration)
            val time = duration - TimeUnit.HOURS.toMillis(hours)
            mins = TimeUnit.MILLISECONDS.toMinutes(time)
        }

        var h = ""
        if (hours > 0) {
            h += "${hours}小时"
        }

        var m = ""
        if (mins > 0) {
            // Minutes use the short 分 after hours, else 分钟. Example: 7,200,000 ms gives "2小时" with
            // no minutes part.
            m += if (hours > 0) "分" else "分钟"
            m = "${lessThanTenAddZero(mins)}$m"
        }

        return h + m
    }

    fun getWeekDays():List<WeekDay>{
        val calendar = Calendar.getInstance()
        val weekDays = arrayListOf<WeekDay>()
        // 设置周一为一周的第一天
        calendar.firstDayOfWeek = Calendar.MONDAY
        for (i in 1..7){
            // Monday to Sunday of this week: SUNDAY + 1 is Monday, and 8 is the Sunday that ends it.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY+i)

            //星期的中文简称
            val dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT, Locale.CHINA)
            //当天在月份中的日期（dd）
            val dayDate = SimpleDateFormat("dd", Locale.CHINA).format(calendar.time)
            //存入星期和对应日期
            weekDays.add(WeekDay(dayName,dayDate))
        }
        return weekDays
    }
}
