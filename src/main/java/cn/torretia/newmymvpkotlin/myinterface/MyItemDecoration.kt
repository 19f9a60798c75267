/*
 * Gives every RecyclerView item the same fixed pixel offsets on all four sides.
 */
package cn.torretia.newmymvpkotlin.myinterface

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表条目间距(px): 左, 上, 右, 下
 */
class MyItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Each item gets all four offsets. For example, with top and bottom both 10, neighbouring
        // items end up 20px apart.
        outRect.set(left, top, right, bottom)
    }
}
