/*
 * Binds calendar days into ItemText15Binding cells. For each day it sums the usage records and
 * writes the totals back into the CalendarBean, then colors the day by usage. flagView holds the
 * single highlighted cell across binds: a tap, or a bind of the same-day entry, clears the
 * previous highlight and sets it on the new cell. Binding the same-day cell also calls sendOnClick
 * itself, so the listener receives the current day without a tap.
 */
package cn.torretia.newmymvpkotlin.adapter

import android.text.TextUtils
import android.widget.TextView

import cn.torretia.newmymvpkotlin.R
import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.data.CalendarBean
import cn.torretia.newmymvpkotlin.databinding.ItemText15Binding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick

class StatisticsAdapter(
    dataList: MutableList<CalendarBean>,
    itemDataOnClick: ItemDataOnClick<CalendarBean>
) : BaseAdapter<CalendarBean, ItemText15Binding>(dataList, itemDataOnClick) {

    /**
     * Holds the last highlighted TextView and is shared by every row; it changes only when another
     * cell is tapped or the same-day cell is bound.
     */
    private var flagView: TextView? = null

    /**
     * 设置数据 界面逻辑
     */
    override fun setDataView(binding:ItemText15Binding, data: CalendarBean, position: Int) {
        binding.tvItemText15.text=data.day


        // now is the starting value for the earliest start, so a day whose records all start
        // later, or that has no records, can be recognized afterward.
        val now: Long =System.currentTimeMillis()

        //封装数据
        if (!TextUtils.isEmpty(data.day)) {
            var mostTime = 0
            var longTime = 0
            var startEarliest=now
            var endEarliest=0L
            data.dataList.forEach {
                mostTime += it.userTimeS
                if (it.userTimeS>longTime) longTime=it.userTimeS
                if (it.startTime<startEarliest) startEarliest=it.startTime
                if (it.endTime>endEarliest) endEarliest=it.endTime
            }
            data.dayAllTime=mostTime
            data.longTime=longTime
            // If no record started before now, the earliest start is stored as 0 rather than the
            // current time; a day with no records therefore gets 0 for every total and time.
            data.startEarliest=if(startEarliest==now) 0L else startEarliest
            data.endEarliest=endEarliest
            // userTimeS is summed as seconds, so 2*60*60 is two hours. For example, a total of
            // 3600 gives interval 1 (red), 7200 gives interval 2 (luse), and 0 gives interval 0
            // (white).
            if (mostTime==0){
                data.timeInterval=0
                binding.tvItemText15.setTextColor(AppClient.appContext.resources.getColor(R.color.white))
            }else{
                if (mostTime>0&&mostTime< 2*60*60){
                    data.timeInterval=1
                    binding.tvItemText15.setTextColor(AppClient.appContext.resources.getColor(R.color.red))
                }else{
                    data.timeInterval=2
                    binding.tvItemText15.setTextColor(AppClient.appContext.resources.getColor(R.color.luse))
                }
            }
        }else{
            binding.tvItemText15.setTextColor(AppClient.appContext.resources.getColor(R.color.white))
        }
        /**
         * 点击事件
         */
        binding.root.setOnClickListener {
            // setBackgroundResource(0) removes the previous cell's highlight before the highlight
            // moves to the tapped cell.
            flagView?.setBackgroundResource(0)
            flagView=it.findViewById(R.id.tvItemText15)
            flagView?.setBackgroundResource(R.drawable.shape_yellow_yuan)
            sendOnClick(it, position, data)
        }

        // Each bind of the same-day cell re-highlights it and fires sendOnClick, so a rebind
        // reports that day again.
        if (data.isTheSameDay){
            flagView=binding.tvItemText15
            flagView?.setBackgroundResource(R.drawable.shape_yellow_yuan)
            binding.root.let {
                sendOnClick(it, position, data)
            }
        }else{
            // This clears a highlight that a recycled cell may still carry from an earlier day.
            binding.tvItemText15.setBackgroundResource(0)
        }


    }



}
