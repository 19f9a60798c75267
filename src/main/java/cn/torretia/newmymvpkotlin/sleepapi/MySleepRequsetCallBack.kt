/*
 * Adapts a Retrofit callback for BaseBean-wrapped responses into two lambdas. Data goes to
 * successfulCall only when the body's code is 10000 and its data is non-null. Every other outcome,
 * including a missing body or a transport failure, becomes a string for messageCall.
 */
package cn.torretia.newmymvpkotlin.sleepapi

import cn.torretia.newmymvpkotlin.data.BaseBean
import cn.torretia.newmymvpkotlin.myinterface.BaseView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MySleepRequsetCallBack<D>(
    private val successfulCall: (data: D) -> Unit,
    private val messageCall: (message: String) -> Unit
) : Callback<BaseBean<D>>,
    BaseView<D> {

    override fun onResponse(
        call: Call<BaseBean<D>>,
        response: Response<BaseBean<D>>
    ) {
        val body = response.body()
        if (body != null) {
            val data = body.data
            //这里把请求状态码与自己的后台状态码对应上即可，这里10000代表成功
            if (body.code == 10000 && data != null) {
                //将可用数据返回
                getSuccessful(data)
            } else {
                //信息返回
                getMessage(body.msg + if (body.data == null) "null" else "")
            }
        } else {
            getMessage("网络连接或者数据解析失败")
        }
    }

    override fun onFailure(call: Call<BaseBean<D>>, t: Throwable) {
        // Kotlin string concatenation turns a null exception message into the text null before the
        // suffix.
        getMessage(t.message + "请求失败")
    }

    override fun getSuccessful(data: D) {
        successfulCall(data);
    }

    override fun getMessage(message: String) {
        messageCall(message);
    }

}
