/*
 * Builds the day list of one month as CalendarBean entries, for the current month or one step back
 * or forward. The zero-based month, the year and the single Calendar are shared state: getMothDay
 * resets them to now, while the paging methods move the month with year wraparound and point the
 * calendar at day 1. Each then calls getDataList, which pads the start by weekday, queries
 * UserDBHelper for each day and leaves the calendar moved past the month.
 */
package cn.torretia.newmymvpkotlin.tool

import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.data.CalendarBean
import cn.torretia.newmymvpkotlin.helper.UserDBHelper
import java.util.Calendar

class CalendarTool {
    private val calendar: Calendar = Calendar.getInstance()
    private var year = 2013
    private var month = 1

    fun getYM() :String{
        // Adds one to the zero-based month without padding, so year 2024, month 0 gives 2024-1.
        return year.toString() + "-" + (month + 1)
    }

    fun getMothDay(): List<CalendarBean> {
        // Sets the shared calendar back to now, which paging and earlier lists move, then reads
        // year and month from it before building the list.
        calendar.timeInMillis = System.currentTimeMillis()
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH]
        return getDataList()
    }

    fun getBreakMothDay(): List<CalendarBean> {
        // Stepping back from month 0 gives month 11 of the year before, so 2024/0 becomes 2023/11.
        month--
        if (month < 0) {
            year--
            month = 11
        }
        calendar[year, month] = 1
        return getDataList()
    }

    fun getNextMothDay(): List<CalendarBean> {
        month++
        if (month > 11) {
            year++
            month = 0
        }
        calendar[year, month] = 1
        return getDataList()
    }

    private fun getDataList(): List<CalendarBean> {
        val userDBHelper = UserDBHelper.getInstance(AppClient.appContext, 1)
        userDBHelper.openReadLink()
        val calendarList :MutableList<CalendarBean> = ArrayList()
        calendar[Calendar.DATE] = 1 //把日期设置为当月第一天
        // 取日期字段的最大可能值，超出当月的日子由下面的判断跳过
        val dayMax = calendar.getMaximum(Calendar.DATE)
        for (i in 1..dayMax) {
            // The calendar advances one day per added entry, so its date equals i until it rolls
            // into the next month and drops to 1; in a 30-day month, i = 31 finds date 1 and is
            // skipped.
            if (calendar[Calendar.DATE] >= i) {
                var month = (month + 1).toString()
                if (month.toInt() < 10) {
                    month = "0$month"
                }
                var day = i.toString()
                if (day.toInt () < 10) {
                    day = "0$day"
                }
                val resultDate = "$year-$month-$day"
                // Only day 1 adds leading blank cells, counted from the weekday TimeStampTool
                // returns: Monday gives 1, Saturday and unknown names 6, Sunday none, so a month
                // starting on Wednesday gets 3 blanks.
                if (i ==1 ){
                    val changeWeekday =  TimeStampTool().changeWeekday(resultDate)
                    val weekTEMP = when(changeWeekday){
                        "周一"->1
                        "周二"->2
                        "周三"->3
                        "周四"->4
                        "周五"->5
                        "周六"->6
                        "周日"->-1
                        else ->6
                    }
                    if (weekTEMP>0&&1<=weekTEMP){
                        for (j in 1..weekTEMP){
                            calendarList +=  CalendarBean("",ArrayList(),resultDate)
                        }
                    }

                }
                val userInfoFocusOnList = userDBHelper.query(resultDate)
                val calendarBean = CalendarBean(i.toString(),userInfoFocusOnList,resultDate)
                calendarBean.isTheSameDay = resultDate == TimeStampTool().getTimeStampDateDay(
                    System.currentTimeMillis()
                )
                calendarList += calendarBean
                //设置每次调用该方法，日历向前加一天
                calendar.add(Calendar.DATE, 1)
            }
        }
        userDBHelper.close()
        return calendarList
    }
}
