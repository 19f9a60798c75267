/*
 * A single-method callback that carries one value of type T.
 */
package cn.torretia.newmymvpkotlin.myinterface

/**
 * 数据回调
 */
interface DataCall<T> {
    fun postData(t: T)
}
