/*
 * A callback that delivers one true or false choice.
 */
package cn.torretia.newmymvpkotlin.myinterface

/**
 * 是/否 回调
 */
interface TFInterface {
    fun tfChoose(isTrue: Boolean)
}
