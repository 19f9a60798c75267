/*
 * A callback that delivers one Int value to its listener.
 */
package cn.torretia.newmymvpkotlin.myinterface

/**
 * 数字(状态码)回调
 */
interface NumberInterface {
    fun numberEvent(number: Int)
}
