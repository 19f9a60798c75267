/*
 * Supplies a new WeatherModel as the data layer for weather screens, typed to WeatherBean.
 */
package cn.torretia.newmymvpkotlin.presenter

import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import cn.torretia.newmymvpkotlin.model.WeatherModel

class WeatherPresenter : BasePresenter<WeatherBean>() {
    override fun getBaseModel(): Any {
        return WeatherModel()
    }
}
