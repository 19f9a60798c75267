/*
 * Shows each hour's time, weather text and temperature, for example temp "20" shown as 20°. There
 * is no click listener.
 */
package cn.torretia.newmymvpkotlin.adapter

import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import cn.torretia.newmymvpkotlin.databinding.ItemWeatherHourBinding

/**
 * 逐小时天气
 */
class WeatherHourAdapter(
    dataList: MutableList<WeatherBean.Hour>
) : BaseAdapter<WeatherBean.Hour, ItemWeatherHourBinding>(dataList, null) {

    override fun setDataView(binding: ItemWeatherHourBinding, data: WeatherBean.Hour, position: Int) {
        binding.tvHourTime.text = data.time
        binding.tvHourText.text = data.text
        // temp is joined as a string, so its value appears exactly as it was received.
        binding.tvHourTemp.text = data.temp + "°"
    }
}
