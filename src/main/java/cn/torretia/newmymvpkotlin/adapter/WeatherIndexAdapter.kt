/*
 * Shows each index's name, level and text. A row tap calls the listener, which may be null; in
 * that case taps do nothing.
 */
package cn.torretia.newmymvpkotlin.adapter

import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import cn.torretia.newmymvpkotlin.databinding.ItemWeatherIndexBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick

/**
 * 生活指数 (天气页的建议和生活指数页共用)
 */
class WeatherIndexAdapter(
    dataList: MutableList<WeatherBean.Index>,
    itemDataOnClick: ItemDataOnClick<WeatherBean.Index>?
) : BaseAdapter<WeatherBean.Index, ItemWeatherIndexBinding>(dataList, itemDataOnClick) {

    override fun setDataView(binding: ItemWeatherIndexBinding, data: WeatherBean.Index, position: Int) {
        binding.tvIndexName.text = data.name
        binding.tvIndexLevel.text = data.level
        binding.tvIndexText.text = data.text
        // The same click path serves both screens that use this adapter. LivingindexActivity
        // passes null.
        binding.root.setOnClickListener {
            sendOnClick(it, position, data)
        }
    }
}
