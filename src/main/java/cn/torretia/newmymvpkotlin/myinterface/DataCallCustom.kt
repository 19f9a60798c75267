package cn.torretia.newmymvpkotlin.myinterface

/**
 * DataCall 的 lambda 写法: DataCallCustom { data -> }
 */
class DataCallCustom<T>(private val call: (T) -> Unit) : DataCall<T> {
    override fun postData(t: T) {
        call(t)
    }
}
