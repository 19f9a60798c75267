package cn.torretia.newmymvpkotlin.myinterface

import android.view.View

/**
 * ItemDataOnClick 的 lambda 写法: ItemDataOnClickCustom { v, position, data -> }
 */
class ItemDataOnClickCustom<T>(private val call: (v: View, position: Int, data: T) -> Unit) :
    ItemDataOnClick<T> {
    override fun onItemClick(v: View, position: Int, data: T) {
        call(v, position, data)
    }
}
