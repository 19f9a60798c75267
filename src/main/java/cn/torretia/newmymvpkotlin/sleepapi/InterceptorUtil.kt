/*
 * Provides OkHttp interceptors for the backend client. The header interceptor reads user_id and
 * device_id from AppClient.userData each time a request runs, so values set after login apply to
 * later requests. The logging interceptor sends full headers and bodies to showLog with the tag
 * "SleepHttp".
 */
package cn.torretia.newmymvpkotlin.sleepapi

import cn.torretia.newmymvpkotlin.base.AppClient
import cn.torretia.newmymvpkotlin.tool.showLog
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

object InterceptorUtil {
    /**
     * 每个请求带上用户和设备标识
     */
    fun tokenInterceptor(): Interceptor = Interceptor { chain ->
        chain.proceed(
            chain.request().newBuilder()
                .header("user_id", AppClient.userData.userid)
                .header("device_id", AppClient.userData.my_device_id)
                .build()
        )
    }

    /**
     * 请求日志
     */
    fun LogInterceptor(): Interceptor =
        HttpLoggingInterceptor { message -> showLog(message, "SleepHttp") }
            .setLevel(HttpLoggingInterceptor.Level.BODY)
}
