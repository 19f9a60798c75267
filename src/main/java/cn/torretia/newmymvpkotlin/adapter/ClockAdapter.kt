/*
 * Shows each minute value as plain text. There is no click handling, because the listener is null.
 */
package cn.torretia.newmymvpkotlin.adapter

import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.databinding.ItemClockBinding

/**
 * 专注时钟的分钟列表
 */
class ClockAdapter(dataList: MutableList<Int>) : BaseAdapter<Int, ItemClockBinding>(dataList, null) {

    override fun setDataView(binding: ItemClockBinding, data: Int, position: Int) {
        binding.tvItemClock.text = data.toString()
    }
}
