/*
 * Fills the weather page binding from a WeatherBean. The layout managers are set once in init, so
 * setWeatherBean can be called again for each new bean; each call replaces both adapters. A click
 * on a suggestion passes its position to suggestionCall. The companion adds or updates the
 * matching city in the shared CityManagementActivity.dataList.
 */
package cn.torretia.newmymvpkotlin.tool

import android.annotation.SuppressLint
import androidx.recyclerview.widget.LinearLayoutManager
import cn.torretia.newmymvpkotlin.CityManagementActivity
import cn.torretia.newmymvpkotlin.adapter.WeatherHourAdapter
import cn.torretia.newmymvpkotlin.adapter.WeatherIndexAdapter
import cn.torretia.newmymvpkotlin.data.CityData
import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import cn.torretia.newmymvpkotlin.databinding.FragmentWeatherBinding
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom

/**
 * 把天气显示到天气页, 点击建议时通过 suggestionCall 通知页面
 */
class WeatherFragmentTool(
    private val binding: FragmentWeatherBinding,
    private val suggestionCall: DataCall<Int>
) {
    /**
     * This function needs no view, so it lives in the companion and works on the static list.
     */
    companion object {
        /**
         * 把城市加入城市管理, 已有的城市只更新天气
         */
        fun cityManageMent(bean: WeatherBean) {
            // Cities are matched by exact name, and only the first match is updated. Because a new
            // entry is added only when none matches, this function adds no duplicates.
            val cityData = CityManagementActivity.dataList.find { it.dataList.city == bean.city }
            if (cityData != null) {
                cityData.dataWeatherBean = bean
            } else {
                CityManagementActivity.dataList.add(CityData(CityData.CityState(bean.city, false), bean))
            }
        }
    }

    /**
     * The layout managers are set up here once; setWeatherBean only swaps the adapters.
     */
    init {
        binding.rv24List.layoutManager =
            LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvSuggestionList.layoutManager = LinearLayoutManager(binding.root.context)
    }

    @SuppressLint("SetTextI18n")
    fun setWeatherBean(bean: WeatherBean) {
        binding.tvCity.text = bean.city
        binding.tvTemp.text = bean.now.temp + "°"
        binding.tvWeatherText.text = bean.now.text
        binding.tvWind.text = bean.now.windDir + " " + bean.now.windScale + "级"
        binding.tvHumidity.text = "湿度 " + bean.now.humidity + "%"
        binding.tvUpdateTime.text = bean.updateTime + " 更新"
        // A new adapter is created on every call instead of refreshing the old one.
        binding.rv24List.adapter = WeatherHourAdapter(bean.hours)
        // 只显示前三条建议, 全部在 更多 里
        binding.rvSuggestionList.adapter = WeatherIndexAdapter(
            bean.index.take(3).toMutableList(),
            ItemDataOnClickCustom { _, position, _ -> suggestionCall.postData(position) })
    }
}
