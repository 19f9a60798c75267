/*
 * Holds one city's weather as plain fields with empty defaults, so a WeatherBean can be built
 * empty and then filled in field by field.
 */
package cn.torretia.newmymvpkotlin.data.tianqi

import java.io.Serializable

/**
 * 一个城市的天气: 当前天气, 逐小时预报, 生活指数
 */
class WeatherBean(
    var city: String = "",
    var updateTime: String = "",
    var now: Now = Now(),
    var hours: ArrayList<Hour> = ArrayList(),
    var index: ArrayList<Index> = ArrayList()
) : Serializable {

    /**
     * Every nested class is Serializable too, because serializing a WeatherBean also writes its
     * now, hours and index objects.
     */
    class Now(
        var temp: String = "",
        var text: String = "",
        var windDir: String = "",
        var windScale: String = "",
        var humidity: String = ""
    ) : Serializable

    class Hour(
        var time: String = "",
        var temp: String = "",
        var text: String = ""
    ) : Serializable

    /**
     * 生活指数
     */
    class Index(
        var name: String = "",
        var level: String = "",
        var text: String = ""
    ) : Serializable
}
