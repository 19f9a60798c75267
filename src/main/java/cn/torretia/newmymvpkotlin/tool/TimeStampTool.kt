/*
 * Turns epoch-millisecond timestamps into date and time text, and "yyyy-MM-dd" text into a weekday
 * name. Each call uses a new SimpleDateFormat in the device's time zone.
 */
package cn.torretia.newmymvpkotlin.tool

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimeStampTool {

    /**
     * 时间戳 -> yyyy-MM-dd
     */
    fun getTimeStampDateDay(timeStamp: Long): String {
        // format receives the Long as a Number and reads it as epoch milliseconds.
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(timeStamp)
    }

    /**
     * 时间戳 -> HH:mm (isHM 为 true), 否则 yyyy-MM-dd HH:mm
     */
    fun getTimeStampDateDayHM(timeStamp: Long, isHM: Boolean): String {
        val pattern = if (isHM) "HH:mm" else "yyyy-MM-dd HH:mm"
        // For example, isHM true gives only the time, such as "08:05", while false puts the date
        // in front of it.
        return SimpleDateFormat(pattern, Locale.CHINA).format(timeStamp)
    }

    /**
     * yyyy-MM-dd -> 周一 … 周日
     */
    fun changeWeekday(date: String): String {
        val calendar = Calendar.getInstance()
        // parse throws ParseException when the text does not match "yyyy-MM-dd".
        calendar.time = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date)!!
        // Calendar.SUNDAY is the only value left, so it falls to else.
        return when (calendar[Calendar.DAY_OF_WEEK]) {
            Calendar.MONDAY -> "周一"
            Calendar.TUESDAY -> "周二"
            Calendar.WEDNESDAY -> "周三"
            Calendar.THURSDAY -> "周四"
            Calendar.FRIDAY -> "周五"
            Calendar.SATURDAY -> "周六"
            else -> "周日"
        }
    }
}
