/*
 * Wraps Retrofit's GsonConverterFactory and passes both request and response conversion to it. The
 * only choice made here is whether the Gson instance keeps null fields when writing request
 * bodies.
 */
package cn.torretia.newmymvpkotlin.sleepapi

import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gson 转换工厂；serializeNulls 为 true 时请求体保留 null 字段
 */
class SleepMGsonConverterFactory private constructor(serializeNulls: Boolean) : Converter.Factory() {
    /**
     * Gson leaves out null fields by default; serializeNulls() is added only when the flag is
     * true.
     */
    private val gsonFactory = GsonConverterFactory.create(
        GsonBuilder().apply { if (serializeNulls) serializeNulls() }.create()
    )

    /**
     * Reading response bodies works the same way whatever serializeNulls is set to.
     */
    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? = gsonFactory.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

    /**
     * The constructor is private, so create is the only way to get an instance.
     */
    companion object {
        fun create(serializeNulls: Boolean) = SleepMGsonConverterFactory(serializeNulls)
    }
}
