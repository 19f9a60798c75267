package cn.torretia.newmymvpkotlin.myinterface

/**
 * NumberInterface 的 lambda 写法: NumberInterfaceCustom { number -> }
 */
class NumberInterfaceCustom(private val call: (Int) -> Unit) : NumberInterface {
    override fun numberEvent(number: Int) {
        call(number)
    }
}
