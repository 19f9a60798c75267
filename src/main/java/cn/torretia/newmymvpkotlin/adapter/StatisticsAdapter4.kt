/*
 * Binds a list of icon resources into ItemStatistics4Binding rows. Each row reads its caption from
 * rightList and its time value from timeList at the same position, so both lists must be at least
 * as long as dataList. Taps are reported only for users with status 1; other users get the VIP
 * dialog.
 */
package cn.torretia.newmymvpkotlin.adapter

import android.annotation.SuppressLint

import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.databinding.ItemStatistics4Binding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick
import cn.torretia.newmymvpkotlin.tool.DialogManagerTool
import cn.torretia.newmymvpkotlin.tool.TimeStampTool

class StatisticsAdapter4(
    private var timeList: MutableList<Long>,
    dataList: MutableList<Int>,
    private val rightList: MutableList<String>,
    itemDataOnClick: ItemDataOnClick<Int>
) : BaseAdapter<Int, ItemStatistics4Binding>(dataList, itemDataOnClick) {

    /**
     * 设置数据 界面逻辑
     */
    @SuppressLint("SetTextI18n")
    override fun setDataView(binding: ItemStatistics4Binding, data: Int, position: Int) {
        binding.iv4Image.setImageResource(data)
        binding.tv4Toast.text=rightList[position]

        if (timeList[position]==0L){
            binding.tv4Title.text="0"
        }else{
            // Rows 0 and 1 hold durations in seconds, formatted as minutes and seconds, so 125
            // becomes "2m5s". Later rows hold timestamps formatted by TimeStampTool.
            if (position>1) {
                binding.tv4Title.text=TimeStampTool().getTimeStampDateDayHM(timeList[position],true)
           }
            else {
                binding.tv4Title.text=    "${timeList[position]/60}m${timeList[position]%60}s"
            }
        }
        /**
         * 点击事件
         */
        binding.root.setOnClickListener {
            if (AppClient.userData.status==1){
                sendOnClick(it, position, data)
            }else{
                DialogManagerTool.openVipDialog(it.context)
            }
        }

    }

}
