/*
 * Shows a month grid from CalendarTool, with four tiles built from timeList underneath. Tapping a
 * day copies its dayAllTime, longTime, startEarliest and endEarliest into timeList and redraws the
 * tiles. The month buttons step CalendarTool back or forward and reload the grid through
 * showMonth, which also zeroes the tiles. calendarList and timeList are the same list objects the
 * two adapters hold, so they are changed in place and never replaced.
 */
package cn.torretia.newmymvpkotlin.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.adapter.StatisticsAdapter
import cn.torretia.newmymvpkotlin.adapter.StatisticsAdapter4
import cn.torretia.newmymvpkotlin.base.BaseActivity
import cn.torretia.newmymvpkotlin.data.CalendarBean
import cn.torretia.newmymvpkotlin.databinding.ActivityStatisticsBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import cn.torretia.newmymvpkotlin.tool.CalendarTool
import cn.torretia.newmymvpkotlin.tool.showToast

/**
 * 专注统计: 月历(每天的专注总时长着色, 今天高亮)与所选一天的四项数据
 */
class StatisticsActivity : BaseActivity<ActivityStatisticsBinding>() {
    /**
     * The month list is fetched first, as the argument to showMonth. getYM is read only after
     * that, so the title comes from the tool after it has moved.
     */
    private val calendarTool = CalendarTool()
    private val calendarList: MutableList<CalendarBean> = ArrayList()

    /**总时长, 最长一次, 最早开始, 最晚结束*/
    private val timeList = mutableListOf(0L, 0L, 0L, 0L)
    private val rightList = mutableListOf("当日专注", "最长专注", "最早开始", "最晚结束")
    /**
     * showMonth uses this field, so initData must build it before the first call to showMonth.
     */
    private lateinit var statisticsAdapter4: StatisticsAdapter4

    override fun initOnclick() {
        // Both buttons are handled in onMyClick below.
        setOnClickListener(binding.tvBreakMonth, binding.tvNextMonth)
    }

    override fun initData() {
        // A tile click shows the tile's rightList label together with the text currently in its
        // tv4Title view.
        statisticsAdapter4 = StatisticsAdapter4(
            timeList,
            mutableListOf(
                R.drawable.shape_clock_all, R.drawable.shape_clock_long,
                R.drawable.shape_clock_start, R.drawable.shape_clock_end
            ),
            rightList,
            ItemDataOnClickCustom { v, position, _ ->
                showToast(rightList[position] + ": " + v.findViewById<TextView>(R.id.tv4Title).text)
            }
        )
        binding.rvStatistics4List.adapter = statisticsAdapter4
        binding.rvStatistics4List.layoutManager = GridLayoutManager(this, 2)

        // A day click writes its values at fixed indexes that match rightList: 0 is the total, 1
        // the longest run, 2 startEarliest and 3 endEarliest. The first two are converted to Long.
        binding.rvCalendarList.adapter = StatisticsAdapter(calendarList, ItemDataOnClickCustom { _, _, data ->
            timeList[0] = data.dayAllTime.toLong()
            timeList[1] = data.longTime.toLong()
            timeList[2] = data.startEarliest
            timeList[3] = data.endEarliest
            statisticsAdapter4.notifyDataSetChanged()
        })
        // Seven columns, so each row of the grid holds seven CalendarBean entries.
        binding.rvCalendarList.layoutManager = GridLayoutManager(this, 7)
        showMonth(calendarTool.getMothDay())
    }

    override fun onMyClick(v: View) {
        super.onMyClick(v)
        when (v.id) {
            R.id.tvBreakMonth -> showMonth(calendarTool.getBreakMothDay())
            R.id.tvNextMonth -> showMonth(calendarTool.getNextMothDay())
        }
    }

    private fun showMonth(monthList: List<CalendarBean>) {
        binding.tvMonth.text = calendarTool.getYM()
        // 换月时先清空四项数据, 今天在这个月里时会在显示时重新填入
        timeList.fill(0L)
        statisticsAdapter4.notifyDataSetChanged()
        // Cleared and refilled rather than reassigned, because StatisticsAdapter keeps a reference
        // to this list.
        calendarList.clear()
        calendarList += monthList
        binding.rvCalendarList.adapter?.notifyDataSetChanged()
    }
}
