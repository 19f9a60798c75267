/*
 * Looks up the weather for the city name at key "0" through WeatherHttpTool. A null result becomes
 * a "not found" message, and a bean is passed on as success.
 */
package cn.torretia.newmymvpkotlin.model

import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import cn.torretia.newmymvpkotlin.myinterface.DataCallCustom
import cn.torretia.newmymvpkotlin.tool.WeatherHttpTool

/**
 * 天气: 参数 "0" 是城市名
 */
class WeatherModel : BaseModel<WeatherBean>() {

    /**
     * The cast throws if key "0" is missing or is not a String.
     */
    override fun getData(hashMap: HashMap<String, Any>) {
        val city = hashMap["0"] as String
        WeatherHttpTool.getWeatherHttp(city, DataCallCustom { weather ->
            if (weather == null) {
                presenter?.getMessage("没有查到${city}的天气")
            } else {
                presenter?.getSuccessful(weather)
            }
        })
    }

    /**
     * stopCall cancels WeatherHttpTool's latest request, so its callback stops posting results.
     */
    override fun cancelData() {
        super.cancelData()
        WeatherHttpTool.stopCall()
    }
}
