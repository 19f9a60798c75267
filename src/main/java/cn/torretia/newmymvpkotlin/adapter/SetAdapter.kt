/*
 * Binds each string as the title of an ItemSetBinding row and reports a tap on the row through
 * sendOnClick with its position and text.
 */
package cn.torretia.newmymvpkotlin.adapter

import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.databinding.ItemSetBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom

class SetAdapter(
    dataList: MutableList<String>,
    itemDataOnClickCustom: ItemDataOnClickCustom<String>
) : BaseAdapter<String, ItemSetBinding>(
    dataList,
    itemDataOnClickCustom
) {

    /**
     * 设置数据 界面逻辑
     */
    override fun setDataView(binding: ItemSetBinding, data: String, position: Int) {
        binding.tvItemTitle.text = data
        /**
         * 点击事件
         */
        binding.root.setOnClickListener {
            // The listener is set again on each bind, which replaces the one a recycled row held.
            sendOnClick(it, position, data)
        }

    }

}
