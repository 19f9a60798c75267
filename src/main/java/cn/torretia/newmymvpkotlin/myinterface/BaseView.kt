/*
 * Lets a screen receive either the requested data or a text message.
 */
package cn.torretia.newmymvpkotlin.myinterface

/**
 * 请求结果: 成功的数据或者提示信息
 */
interface BaseView<D> {
    fun getSuccessful(data: D)

    fun getMessage(message: String)
}
