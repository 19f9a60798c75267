package cn.torretia.newmymvpkotlin.myinterface

import android.view.View

/**
 * 列表条目点击回调: 被点击的 view, 位置, 条目数据
 */
interface ItemDataOnClick<T> {
    fun onItemClick(v: View, position: Int, data: T)
}
