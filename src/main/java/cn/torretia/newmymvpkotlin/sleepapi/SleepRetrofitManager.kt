/*
 * Builds a SleepApi service from scratch on every getApiRequest call, with a new OkHttpClient and
 * Retrofit each time. baseUrl is read when the service is built, so changing it only affects later
 * calls. Callers that want one shared client must keep the returned instance.
 */
package cn.torretia.newmymvpkotlin.sleepapi

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object SleepRetrofitManager {
    /**
     * Retrofit rejects a base URL whose path does not end in "/", so any replacement value must
     * keep the trailing slash.
     */
    var baseUrl = "https://sleep-api.example/"

    fun getApiRequest(): SleepApi {
        //创建OkHttpClient，并添加拦截器
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)//连接服务器超时时间为5秒
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(InterceptorUtil.tokenInterceptor())
            .addInterceptor(InterceptorUtil.LogInterceptor())
            .build()

        //创建retrofit对象
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl) //一定要注意这里的格式，加不加“/”得看BASE_URL加没加
            .addConverterFactory(ScalarsConverterFactory.create()) //转换工厂(支持Gson、Xml、Json以及自定义)
            .addConverterFactory(SleepMGsonConverterFactory.create(true)) //转换工厂(支持Gson、Xml、Json以及自定义)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //适配器工厂(支持RxJava以及自定义)
            .client(okHttpClient)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) } //回调回到主线程（在非 Android 虚拟机上 Retrofit 不会自动这样做）
            .build()
        //创建Api
        return retrofit.create(SleepApi::class.java)
    }
}
