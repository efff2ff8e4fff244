/*
 * Formats times as text: timePlusOne adds one minute to an "HH:mm" string, and getStringTime turns
 * a count of seconds into "mm:ss".
 */
package com.branoto.mm.helper.utils

object TimeUtil {
    /**
     * 时间 加1分钟
     */
    fun timePlusOne(from: String): String {
        // Input with no colon gives a list of size 1, so the method returns "". Parts after the
        // second colon, such as seconds, are ignored.
        val list: List<String> = from.split(":")
        if (list.size > 1) {
            val hour = list[0]
            val minute = list[1].toInt()+1
            // nextHour is computed before the rollover check, so the hour part must always parse
            // as an Int, or toInt throws.
            val nextHour = hour.toInt()+1
            val hourText: String
            val minuteText: String
            // "08:59" gives minute 60 and nextHour 9, so the result is "09:00". "08:05" keeps the
            // hour text as given and returns "08:06".
            if (minute == 60) {
                hourText = (if (nextHour > 9) "" + nextHour else "0" + nextHour)
                minuteText = "00"
            } else {
                hourText = hour
                minuteText = if (minute > 9) "" + minute else "0" + minute
            }
            return hourText + ":" + minuteText
        }
        return ""
    }
    fun getStringTime(time: Int): String? {
        var timeString: String? = null
        // 75 gives "01:15" and 605 gives "10:05". Minutes are never folded into hours, so 3600
        // gives "60:00".
        if (time >= 60) {
            val minute = time / 60
            val second = time % 60
            timeString = if (minute in 0..9) {
                if (second in 0..9) {
                    "0" + minute + ":" + "0" + second
                } else {
                    "0" + minute + ":" + second
                }
            } else {
                if (second in 0..9) {
                    minute.toString() + ":" + "0" + second
                } else {
                    minute.toString() + ":" + second
                }
            }
        } else if (time < 60) {
            // Every Int is either >= 60 or < 60, so timeString is always set; for example, 7 gives
            // "00:07".
            timeString = if (time in 0..9) {
                "00:0$time"
            } else {
                "00:$time"
            }
        }
        return timeString
    }
}
