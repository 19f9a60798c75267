/*
 * Shows each city name from a private copy of the given list, so later changes to the caller's
 * list are not shown. A row tap reports the position and the name.
 */
package cn.torretia.newmymvpkotlin.adapter

import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.databinding.ItemLocationBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick

/**
 * 热门城市
 */
class LocationAdapter(
    dataList: List<String>,
    itemDataOnClick: ItemDataOnClick<String>
) : BaseAdapter<String, ItemLocationBinding>(dataList.toMutableList(), itemDataOnClick) {

    override fun setDataView(binding: ItemLocationBinding, data: String, position: Int) {
        binding.tvItemCity.text = data
        binding.root.setOnClickListener {
            sendOnClick(it, position, data)
        }
    }
}
