package cn.torretia.newmymvpkotlin.sleepapi

import cn.torretia.newmymvpkotlin.base.UserData
import cn.torretia.newmymvpkotlin.data.BaseBean
import cn.torretia.newmymvpkotlin.data.VipData
import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 后台接口
 */
interface SleepApi {
    /**
     * 会员价格列表
     */
    @GET("price")
    fun price(): Call<BaseBean<List<VipData>>>

    /**
     * 用户资料
     */
    @GET("info")
    fun info(@Query("userid") userid: String): Call<BaseBean<UserData>>

    /**
     * 城市天气
     */
    @GET("weather")
    fun weather(@Query("city") city: String): Call<BaseBean<WeatherBean>>
}
