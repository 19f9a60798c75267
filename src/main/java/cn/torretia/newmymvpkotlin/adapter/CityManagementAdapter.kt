/*
 * Fills each row with the city name, the current weather text and temperature, and a marker that
 * appears only for the entry whose isSwitch is set. A row tap goes to the activity's click
 * callback.
 */
package cn.torretia.newmymvpkotlin.adapter

import android.view.View
import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.data.CityData
import cn.torretia.newmymvpkotlin.databinding.ItemCityManagementBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick

/**
 * 已添加的城市, 当前显示的城市标出 "当前"
 */
class CityManagementAdapter(
    dataList: MutableList<CityData>,
    itemDataOnClick: ItemDataOnClick<CityData>
) : BaseAdapter<CityData, ItemCityManagementBinding>(dataList, itemDataOnClick) {

    override fun setDataView(binding: ItemCityManagementBinding, data: CityData, position: Int) {
        binding.tvItemCity.text = data.dataList.city
        // A city with no weather data shows an empty line. For example, text 晴 and temp 20 give "晴
        // 20°".
        binding.tvItemWeather.text = data.dataWeatherBean?.let { it.now.text + " " + it.now.temp + "°" } ?: ""
        // GONE rather than INVISIBLE, so unmarked rows take up no space.
        binding.tvItemState.visibility = if (data.dataList.isSwitch) View.VISIBLE else View.GONE
        binding.root.setOnClickListener {
            sendOnClick(it, position, data)
        }
    }
}
