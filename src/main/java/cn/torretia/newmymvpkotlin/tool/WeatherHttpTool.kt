package cn.torretia.newmymvpkotlin.tool

import android.os.Handler
import android.os.Looper
import cn.torretia.newmymvpkotlin.data.BaseBean
import cn.torretia.newmymvpkotlin.data.tianqi.WeatherBean
import cn.torretia.newmymvpkotlin.myinterface.DataCall
import cn.torretia.newmymvpkotlin.sleepapi.SleepRetrofitManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 按城市名查天气, 结果在主线程回调, 查不到或请求失败回调 null
 */
object WeatherHttpTool {

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var call: Call? = null

    fun getWeatherHttp(city: String, dataCall: DataCall<WeatherBean?>) {
        val url = (SleepRetrofitManager.baseUrl + "weather").toHttpUrl().newBuilder()
            .addQueryParameter("city", city)
            .build()
        val newCall = okHttpClient.newCall(okhttp3.Request.Builder().url(url).build())
        call = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                post(call, dataCall, null)
            }

            override fun onResponse(call: Call, response: Response) {
                val weather = try {
                    val bean: BaseBean<WeatherBean>? = Gson().fromJson(
                        response.body?.string(),
                        object : TypeToken<BaseBean<WeatherBean>>() {}.type
                    )
                    if (bean != null && bean.code == 10000) bean.data else null
                } catch (e: Exception) {
                    null
                } finally {
                    response.close()
                }
                post(call, dataCall, weather)
            }
        })
    }

    /**
     * 停止的请求不再回调
     */
    private fun post(call: Call, dataCall: DataCall<WeatherBean?>, weather: WeatherBean?) {
        mainHandler.post {
            if (!call.isCanceled()) dataCall.postData(weather)
        }
    }

    fun stopCall() {
        call?.cancel()
        call = null
    }
}
