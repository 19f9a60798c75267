/*
 * Pairs a city and its isSwitch flag with a replaceable weather result that may be null.
 */
package cn.torretia.newmymvpkotlin.data

import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean

/**
 * 城市管理里的一个城市: dataList 是城市和是否为当前显示的城市, dataWeatherBean 是它的天气
 */
class CityData(val dataList: CityState, var dataWeatherBean: WeatherBean?) {

    class CityState(val city: String, var isSwitch: Boolean)
}
