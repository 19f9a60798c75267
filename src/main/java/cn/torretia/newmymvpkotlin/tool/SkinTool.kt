/*
 * Holds the skin drawable ids in a shared list. Index 0 is the free one.
 */
package cn.torretia.newmymvpkotlin.tool

import cn.torretia.newmymvpkotlin.R

/**
 * 皮肤列表：第一个免费，其余需会员
 */
object SkinTool {
    val skinList: MutableList<Int> = mutableListOf(
        R.drawable.shape_skin_1, R.drawable.shape_skin_2,
        R.drawable.shape_skin_3, R.drawable.shape_skin_4
    )
}
