package cn.torretia.newmymvpkotlin.myinterface

/**
 * TFInterface 的 lambda 写法: TFInterfaceCustom { isTrue -> }
 */
class TFInterfaceCustom(private val call: (Boolean) -> Unit) : TFInterface {
    override fun tfChoose(isTrue: Boolean) {
        call(isTrue)
    }
}
