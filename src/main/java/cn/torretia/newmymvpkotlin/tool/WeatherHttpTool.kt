/*
 * Sends weather requests and keeps only the most recent Call, so stopCall cancels just that one.
 * Only a body with code 10000 counts as a result; anything else is passed on as null.
 */
package cn.torretia.newmymvpkotlin.tool

import cn.torretia.newmymvpkotlin.data.BaseBean
import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import cn.torretia.newmymvpkotlin.sleepapi.SleepRetrofitManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 按城市名查天气, 结果在主线程回调, 查不到或请求失败回调 null
 */
object WeatherHttpTool {

    private var call: Call<BaseBean<WeatherBean>>? = null

    fun getWeatherHttp(city: String, dataCall: DataCall<WeatherBean?>) {
        val newCall = SleepRetrofitManager.getApiRequest().weather(city)
        // A new request overwrites the stored call; an older request still running can no longer
        // be cancelled here.
        call = newCall
        newCall.enqueue(object : Callback<BaseBean<WeatherBean>> {
            override fun onResponse(call: Call<BaseBean<WeatherBean>>, response: Response<BaseBean<WeatherBean>>) {
                val bean = response.body()
                // 停止的请求不再回调
                if (!call.isCanceled) dataCall.postData(if (bean?.code == 10000) bean.data else null)
            }

            override fun onFailure(call: Call<BaseBean<WeatherBean>>, t: Throwable) {
                // A cancelled call also ends up in onFailure, and this check keeps that from
                // reporting null.
                if (!call.isCanceled) dataCall.postData(null)
            }
        })
    }

    /**
     * The field is cleared after cancelling, so a repeated call does nothing.
     */
    fun stopCall() {
        call?.cancel()
        call = null
    }
}
